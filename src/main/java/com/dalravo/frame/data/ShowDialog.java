/*
 * Shows a progress dialog whose layout is sized through ChangdiptopxUtil and ViewSizeUtils; a tap
 * on that layout or the back key closes it. Closing through onBackPressed first tells
 * RequestMessageManager to stop all missions, so leaving the dialog also abandons the pending
 * requests.
 */
package com.dalravo.frame.data;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.frame.utils.ViewSizeUtils;
import com.dalravo.R;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

public class ShowDialog extends Dialog {
    private OnCustomDialogListener customDialogListener;
    private ProgressBar progressBar;
    private LinearLayout dialogPragressLayout;

    private ChangdiptopxUtil changdiptopxUtil;
    private ViewSizeUtils sizeUtils;
    public interface OnCustomDialogListener {
        public void back(View v);
    }
    /**
     * Tapping the progress layout notifies the listener, then runs onBackPressed to stop missions
     * before dismissing; this path needs a non-null listener from the constructor.
     */
    private View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.dialog_pragress_layout:
                    customDialogListener.back(v);
                    onBackPressed();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The listener argument is ignored; whenever this is called, a listener that dismisses on
     * back-key down is installed instead.
     */
    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        DialogInterface.OnKeyListener keyListener =new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_BACK:
                            ShowDialog.this.dismiss();
                            break;
                        default:
                            break;
                    }
                }
                // Returning false leaves the event to the dialog's own key handling, which can
                // still lead to onBackPressed.
                return false;
            }
        };
        super.setOnKeyListener(keyListener);
    }

    public ShowDialog(Context context,int theme,
                      OnCustomDialogListener _customDialogListener){
        super(context,theme);
        this.customDialogListener = _customDialogListener;
        changdiptopxUtil = new ChangdiptopxUtil(context);
        sizeUtils = new ViewSizeUtils(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pragress);
        progressBar = (ProgressBar)findViewById(R.id.dialogprogress);
        dialogPragressLayout = (LinearLayout)findViewById(R.id.dialog_pragress_layout);


        // Needs the helpers built in the constructor; the layout takes full width, and its height
        // and the progress bar's size are read from sizeUtils.
        changdiptopxUtil.AdaptiveLinear(dialogPragressLayout, sizeUtils.MATCH, sizeUtils.dialogPragressLayoutHeight);
        changdiptopxUtil.AdaptiveLinear(progressBar, sizeUtils.dialogProgressWidth, sizeUtils.dialogProgressHeight);



        dialogPragressLayout.setOnClickListener(clickListener);
    }
    @Override
    public void onBackPressed() {

        // Runs before super.onBackPressed, so missions stop even when the dialog closes through
        // the click path.
        RequestMessageManager.instance().stopAllMission();

        super.onBackPressed();
    }

}
