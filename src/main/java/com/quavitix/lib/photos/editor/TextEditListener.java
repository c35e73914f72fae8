package com.quavitix.lib.photos.editor;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.quavitix.lib.photos.editor.controls.TextControls;
import com.quavitix.lib.photos.editor.fragments.TextEditorFragment;
import com.quavitix.lib.photos.editor.layer.TextLayer;
import com.quavitix.lib.photos.editor.brush.EffectItem;

/**
 * Forwards text-panel changes to the selected element of the current TextLayer. Every handler does
 * nothing when the current layer is not a TextLayer or nothing is selected.
 */
class TextEditListener implements TextControls {
    final PhotoEditorActivity activity;

    TextEditListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditStart() {
        // getCurrentLayer is called again for the cast. The stack's current layer must not change
        // between the check and the cast.
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                // onEditStart and onEditEnd make the same change: both put the selected element
                // into control mode 16.
                item.setControlMode(16);
            }
        }
    }

    @Override
    public void onTextSizeChanged(float size) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                item.setTextSize(size);
            }
        }
    }

    @Override
    public void onTextColorChanged(int color) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                item.setTextColor(color);
            }
        }
    }

    @Override
    public void onAlignChanged(Paint.Align align) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                item.setAlign(align);
            }
        }
    }

    @Override
    public void onFontChanged(String fontName) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                item.setFont(fontName);
            }
        }
    }

    @Override
    public void onEditEnd() {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                item.setControlMode(16);
            }
        }
    }

    @Override
    public void onLetterSpacingChanged(float spacing) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                item.setLetterSpacing(spacing);
            }
        }
    }

    @Override
    public void onStrokeColorChanged(int color) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                item.setStrokeColor(color);
            }
        }
    }

    @Override
    public void onEditText() {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                activity.textInputLayout.setVisibility(View.VISIBLE);
                // Loads the element's text and places the cursor at its end.
                activity.textInputEdit.setText(item.getText());
                activity.textInputEdit.setSelection(item.getText().length());
                // Text buttons are enabled only when the existing text is non-empty.
                activity.setTextButtonsEnabled(item.getText().length() > 0);
                // Editing existing text neither creates a TextEditorFragment nor calls
                // setFocusableInTouchMode.
                activity.textInputEdit.setFocusable(true);
                activity.textInputEdit.requestFocus();
                activity.inputMethodManager.showSoftInput(activity.textInputEdit, 0);
            } else {
                if (activity.textInputLayout.getVisibility() == View.GONE) {
                    activity.textInputLayout.setVisibility(View.VISIBLE);
                }
                // Fresh entry: the input is cleared, so the button check below always finds it
                // empty.
                activity.textInputEdit.setText(null);
                activity.textInputEdit.setFocusable(true);
                activity.textInputEdit.setFocusableInTouchMode(true);
                activity.textInputEdit.requestFocus();
                activity.inputMethodManager.showSoftInput(activity.textInputEdit, 0);
                // A new TextEditorFragment replaces the reference on every fresh entry.
                activity.textFragment = new TextEditorFragment();
                activity.showFragment(activity.textFragment);
                activity.setTextButtonsEnabled(!TextUtils.isEmpty(activity.textInputEdit.getText()));
            }
        } else {
            if (activity.textInputLayout.getVisibility() == View.GONE) {
                activity.textInputLayout.setVisibility(View.VISIBLE);
            }
            activity.textInputEdit.setText(null);
            activity.textInputEdit.setFocusable(true);
            activity.textInputEdit.setFocusableInTouchMode(true);
            activity.textInputEdit.requestFocus();
            activity.inputMethodManager.showSoftInput(activity.textInputEdit, 0);
            activity.textFragment = new TextEditorFragment();
            activity.showFragment(activity.textFragment);
            activity.setTextButtonsEnabled(!TextUtils.isEmpty(activity.textInputEdit.getText()));
        }
    }

    @Override
    public void onShadowColorChanged(int color) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                item.setShadowColor(color);
            }
        }
    }

    @Override
    public void onGlowChanged(int glow) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                // Glow and opacity arrive as ints and are passed on as floats. Alpha, padding,
                // line height and spacing stay ints.
                item.setGlow((float) glow);
            }
        }
    }

    @Override
    public void onOpacityChanged(int opacity) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                item.setOpacity((float) opacity);
            }
        }
    }

    @Override
    public void onAlphaChanged(int alpha) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                // Alpha is passed through as an int, unlike opacity.
                item.setTextAlpha(alpha);
            }
        }
    }

    @Override
    public void onPaddingChanged(int padding) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                item.setPadding(padding);
            }
        }
    }

    @Override
    public void onLineHeightChanged(int lineHeight) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                item.setLineHeight(lineHeight);
            }
        }
    }

    @Override
    public void onSpacingChanged(int spacing) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                item.setSpacing(spacing);
            }
        }
    }

    @Override
    public void onBackgroundChanged(int value) {
        if (activity.filterStack.getCurrentLayer() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrentLayer()).getSelectedElement();
            if (item != null) {
                // The background value is passed unchanged; its meaning lies with the element.
                item.setBackgroundValue(value);
            }
        }
    }
}
