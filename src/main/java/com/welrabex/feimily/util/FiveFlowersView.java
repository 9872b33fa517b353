/*
 * Renders five tappable flower buttons in a row and keeps a rating from 1 to 5 in flowerNum, where
 * the first N buttons are shown as checked. The buttons are plain RadioButtons with no RadioGroup,
 * so onClick and setFlowerNum clear all five and then re-check the leading N themselves. A tap
 * updates the count first and then notifies the optional CallBack. setFlowerNum sets the count
 * from code without notifying it.
 */
package com.welrabex.feimily.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.welrabex.feimily.R;

public class FiveFlowersView extends LinearLayout implements View.OnClickListener {

    /**
     * Each button carries one of these ids as its tag, and onClick switches on them. They are
     * compile-time constants, which is why they can be used as case labels.
     */
    private final int firstId = 1;
    private final int secondId = 2;
    private final int thirdId = 3;
    private final int fourthId = 4;
    private final int fifthId = 5;
    RadioButton firstRadioButton;
    RadioButton secondRadioButton;
    RadioButton thirdRadioButton;
    RadioButton fourthRadioButton;
    RadioButton fifthRadioButton;
    /**
     * Starts at 0, meaning nothing is selected, until a tap or setFlowerNum changes it.
     */
    private int flowerNum = 0;
    /**
     * May stay null, and onClick checks for that before calling it.
     */
    private CallBack callBack;

    public FiveFlowersView(Context context) {
        super(context);
        initView(context);
    }

    public FiveFlowersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FiveFlowersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here, so the buttons exist before any public method can touch
     * them.
     */
    private void initView(Context context) {
        // The LinearLayout keeps its default horizontal orientation, so the five buttons form one
        // row pushed to the right edge.
        setGravity(Gravity.RIGHT);

        firstRadioButton = new RadioButton(context);
        secondRadioButton = new RadioButton(context);
        thirdRadioButton = new RadioButton(context);
        fourthRadioButton = new RadioButton(context);
        fifthRadioButton = new RadioButton(context);

        setRadioButtonAttr(context, firstRadioButton);
        setRadioButtonAttr(context, secondRadioButton);
        setRadioButtonAttr(context, thirdRadioButton);
        setRadioButtonAttr(context, fourthRadioButton);
        setRadioButtonAttr(context, fifthRadioButton);

        // setTag boxes these ints as Integer objects, which onClick reads back through their
        // string form.
        firstRadioButton.setTag(firstId);
        secondRadioButton.setTag(secondId);
        thirdRadioButton.setTag(thirdId);
        fourthRadioButton.setTag(fourthId);
        fifthRadioButton.setTag(fifthId);

        firstRadioButton.setOnClickListener(this);
        secondRadioButton.setOnClickListener(this);
        thirdRadioButton.setOnClickListener(this);
        fourthRadioButton.setOnClickListener(this);
        fifthRadioButton.setOnClickListener(this);
        addView(firstRadioButton);
        addView(secondRadioButton);
        addView(thirdRadioButton);
        addView(fourthRadioButton);
        addView(fifthRadioButton);
    }

    /**
     * Makes each button a square of the px28dp dimension with px6dp margins on the left and right,
     * so adjacent buttons sit two margins apart.
     */
    private void setRadioButtonAttr(Context context, RadioButton radioButton) {
        int wh = (int) getResources().getDimension(R.dimen.px28dp);
        LayoutParams params = new LayoutParams(wh, wh);
        int marginLeftRight = (int) getResources().getDimension(R.dimen.px6dp);
        params.setMargins(marginLeftRight, 0, marginLeftRight, 0);
        radioButton.setBackgroundResource(R.drawable.selector_flower);
        // A transparent button drawable hides the standard radio circle, so the background
        // selector alone shows the checked and unchecked look.
        radioButton.setButtonDrawable(android.R.color.transparent);
        radioButton.setGravity(Gravity.CENTER_VERTICAL);
        radioButton.setLayoutParams(params);
    }

    /**
     * 获取已选中几朵花
     *
     * @return 用户给评星。 五颗星满分  一颗若分
     */
    public int getFlowerNum() {
        return flowerNum;
    }

    /**
     * The count is stored as given. A value outside 1 to 5, such as 0 or 7, matches no case and
     * leaves all five buttons unchecked.
     */
    public void setFlowerNum(int flowerNum) {
        this.flowerNum = flowerNum;

        firstRadioButton.setChecked(false);
        secondRadioButton.setChecked(false);
        thirdRadioButton.setChecked(false);
        fourthRadioButton.setChecked(false);
        fifthRadioButton.setChecked(false);
        // Cases list the buttons explicitly rather than falling through. For example, 3 checks the
        // first three and leaves the last two cleared by the resets above.
        switch (flowerNum) {
            case 5:
                firstRadioButton.setChecked(true);
                secondRadioButton.setChecked(true);
                thirdRadioButton.setChecked(true);
                fourthRadioButton.setChecked(true);
                fifthRadioButton.setChecked(true);
                break;
            case 4:
                firstRadioButton.setChecked(true);
                secondRadioButton.setChecked(true);
                thirdRadioButton.setChecked(true);
                fourthRadioButton.setChecked(true);
                break;
            case 3:
                firstRadioButton.setChecked(true);
                secondRadioButton.setChecked(true);
                thirdRadioButton.setChecked(true);
                break;
            case 2:
                firstRadioButton.setChecked(true);
                secondRadioButton.setChecked(true);
                break;
            case 1:
                firstRadioButton.setChecked(true);
                break;
        }
    }
    /**
     * Disabling the buttons stops taps from reaching onClick, so the count can then change only
     * through setFlowerNum.
     */
    public void setFlowerEnable(boolean enable){
        firstRadioButton.setEnabled(enable);
        secondRadioButton.setEnabled(enable);
        thirdRadioButton.setEnabled(enable);
        fourthRadioButton.setEnabled(enable);
        fifthRadioButton.setEnabled(enable);
    }
    /**
     * A tap on a button checks that button itself. Clearing all five first is what lets a lower
     * tap shrink the rating: with four checked, tapping the second leaves only the first two
     * checked and sets flowerNum to 2.
     */
    @Override
    public void onClick(View v) {
        firstRadioButton.setChecked(false);
        secondRadioButton.setChecked(false);
        thirdRadioButton.setChecked(false);
        fourthRadioButton.setChecked(false);
        fifthRadioButton.setChecked(false);
        // The tag is turned into a String and parsed back, giving 1 to 5 for the five buttons. Any
        // other value matches no case and leaves everything unchecked.
        switch (Integer.valueOf("" + v.getTag())) {
            case firstId:
                firstRadioButton.setChecked(true);
                flowerNum = 1;
                break;
            case secondId:
                flowerNum = 2;
                firstRadioButton.setChecked(true);
                secondRadioButton.setChecked(true);
                break;
            case thirdId:
                flowerNum = 3;
                firstRadioButton.setChecked(true);
                secondRadioButton.setChecked(true);
                thirdRadioButton.setChecked(true);
                break;
            case fourthId:
                flowerNum = 4;
                firstRadioButton.setChecked(true);
                secondRadioButton.setChecked(true);
                thirdRadioButton.setChecked(true);
                fourthRadioButton.setChecked(true);
                break;
            case fifthId:
                flowerNum = 5;
                firstRadioButton.setChecked(true);
                secondRadioButton.setChecked(true);
                thirdRadioButton.setChecked(true);
                fourthRadioButton.setChecked(true);
                fifthRadioButton.setChecked(true);
                break;
        }
        // Runs after flowerNum and the checked states are updated, so getFlowerNum inside the
        // callback already returns the new count.
        if(callBack!=null){
            callBack.CallBack();
        }
    }
    /**
     * Replaces the selector_flower background set in setRadioButtonAttr on all five buttons.
     */
    public void setRadioButtonBack(int id){
        firstRadioButton.setBackgroundResource(id);
        secondRadioButton.setBackgroundResource(id);
        thirdRadioButton.setBackgroundResource(id);
        fourthRadioButton.setBackgroundResource(id);
        fifthRadioButton.setBackgroundResource(id);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack{
        void CallBack();
    }
}
