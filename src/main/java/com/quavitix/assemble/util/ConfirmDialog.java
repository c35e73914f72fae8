/*
 * Two-button confirmation dialog whose texts and hint image are handed in at construction and
 * applied in onCreate once the layout is set. Either button reports the tapped view to the
 * DialogClickListener and then closes the dialog, so callers tell the buttons apart by view id.
 */
package com.quavitix.assemble.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitix.assemble.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView positiveButton;
    private TextView negativeButton;
    private TextView messageText;
    private TextView hintText;
    private ImageView hintImg;

    private String positiveTxt;
    private String messageTxt;
    private String negativeTxt;
    private String hintTxt;
    private int hintImgID;

    private DialogClickListener listener;

    /**
     * No views are touched here; the values wait for initViews. A null text or an imgID of 0
     * leaves the layout's own text or background in place.
     */
    public ConfirmDialog(Context context, int theme, String posTxt, String hintTitle, String messText, String negTxt,int imgID, DialogClickListener dialogListener) {
        super(context, theme);
        this.listener = dialogListener;
        this.hintTxt = hintTitle;
        this.messageTxt = messText;
        this.negativeTxt = negTxt;
        this.hintImgID = imgID;
        this.positiveTxt = posTxt;
    }

    private void initViews() {
        positiveButton = (TextView) findViewById(R.id.positiveButton);
        negativeButton = (TextView) findViewById(R.id.negativeButton);
        messageText = (TextView) findViewById(R.id.text_dialog);
        hintText = (TextView) findViewById(R.id.HintText);
        hintImg = (ImageView) findViewById(R.id.himtImg);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        if (positiveTxt != null) {
            positiveButton.setText(positiveTxt);
        }
        if (messageTxt != null) {
            messageText.setText(messageTxt);
        }
        if (negativeTxt != null) {
            negativeButton.setText(negativeTxt);
        }
        if (hintTxt != null) {
            hintText.setText(hintTxt);
        }
        if (hintImgID != 0) {
            hintImg.setBackgroundResource(hintImgID);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // listener is called without a null check, so it must be set before any button is tapped;
        // dismissal follows the callback.
        listener.onButtonClick(view);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must follow setContentView, or findViewById returns null and the first
        // setOnClickListener throws; taps outside the dialog do not close it.
        setContentView(R.layout.dialog_normal_layo);
        setCanceledOnTouchOutside(false);
        initViews();
    }
}
