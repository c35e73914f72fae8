/*
 * Applies text panel actions to the selected element of the current text layer. Each style setter
 * reads filterStack's current layer and forwards the value only when that layer is a TextLayer
 * with a selected element; otherwise the call does nothing. resetStyle instead reopens the input
 * bar and keyboard, loading the selected element's text or, when there is none, starting an empty
 * entry with the same steps as MainMenuListener.text. confirm and cancel only return the element
 * to control mode 16.
 */
package com.quavitix.lib.photos.editor;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.quavitix.lib.photos.editor.controls.TextControls;
import com.quavitix.lib.photos.editor.fragments.TextEditorFragment;
import com.quavitix.lib.photos.editor.layer.TextLayer;
import com.quavitix.lib.photos.editor.brush.EffectItem;

class TextEditListener implements TextControls {
    final PhotoEditorActivity activity;

    TextEditListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void confirm() {
        // getCurrent is called again for the cast. The stack's current layer must not change
        // between the check and the cast.
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                // confirm and cancel make the same change: both put the selected element
                // into control mode 16.
                item.setControlMode(16);
            }
        }
    }

    @Override
    public void setTextSize(float size) {
        // The float size is forwarded unchanged, so 24.5 stays 24.5, unlike setLineSpacing, which
        // truncates.
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setTextSize(size);
            }
        }
    }

    @Override
    public void setTextColor(int color) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setTextColor(color);
            }
        }
    }

    @Override
    public void setAlign(Paint.Align align) {
        // Paint.Align is LEFT, CENTER or RIGHT and reaches the element unchanged.
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setAlign(align);
            }
        }
    }

    @Override
    public void setFont(String fontName) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setFont(fontName);
            }
        }
    }

    @Override
    public void cancel() {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setControlMode(16);
            }
        }
    }

    @Override
    public void setLetterSpacing(float spacing) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setLetterSpacing(spacing);
            }
        }
    }

    @Override
    public void setBorderColor(int color) {
        // The border colour is stored as the element's stroke colour.
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setStrokeColor(color);
            }
        }
    }

    @Override
    public void resetStyle() {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                // With a selected element, the bar is shown without checking its visibility and no
                // TextEditorFragment is created, so the current fragment stays.
                activity.textInputLayout.setVisibility(View.VISIBLE);
                activity.textInputEdit.setText(item.getText());
                // The cursor goes after the last character: for "Hello" the selection index is 5,
                // and the buttons are enabled only when the length is above zero.
                activity.textInputEdit.setSelection(item.getText().length());
                activity.setTextButtonsEnabled(item.getText().length() > 0);
                activity.textInputEdit.setFocusable(true);
                activity.textInputEdit.requestFocus();
                activity.inputMethodManager.showSoftInput(activity.textInputEdit, 0);
            } else {
                // No element is selected, so an empty entry starts with the same steps as
                // MainMenuListener.text, minus its control-mode change.
                if (activity.textInputLayout.getVisibility() == View.GONE) {
                    activity.textInputLayout.setVisibility(View.VISIBLE);
                }
                activity.textInputEdit.setText(null);
                activity.textInputEdit.setFocusable(true);
                activity.textInputEdit.setFocusableInTouchMode(true);
                activity.textInputEdit.requestFocus();
                activity.inputMethodManager.showSoftInput(activity.textInputEdit, 0);
                activity.textFragment = new TextEditorFragment();
                activity.showCategoryFragment(activity.textFragment);
                // After setText(null) this check sees empty text, so the text buttons start
                // disabled.
                activity.setTextButtonsEnabled(!TextUtils.isEmpty(activity.textInputEdit.getText()));
            }
        } else {
            // The current layer is not a text layer; the same empty-entry steps run, so a new text
            // can be started from any layer.
            if (activity.textInputLayout.getVisibility() == View.GONE) {
                activity.textInputLayout.setVisibility(View.VISIBLE);
            }
            activity.textInputEdit.setText(null);
            activity.textInputEdit.setFocusable(true);
            activity.textInputEdit.setFocusableInTouchMode(true);
            activity.textInputEdit.requestFocus();
            activity.inputMethodManager.showSoftInput(activity.textInputEdit, 0);
            activity.textFragment = new TextEditorFragment();
            activity.showCategoryFragment(activity.textFragment);
            activity.setTextButtonsEnabled(!TextUtils.isEmpty(activity.textInputEdit.getText()));
        }
    }

    @Override
    public void setShadowColor(int color) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setShadowColor(color);
            }
        }
    }

    @Override
    public void setGlowColor(int glow) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                // The int glow value is widened to float before setGlow, so 12 becomes 12.0F.
                item.setGlow((float) glow);
            }
        }
    }

    @Override
    public void setOpacity(int opacity) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                // Opacity is widened to float the same way, with no range check here.
                item.setOpacity((float) opacity);
            }
        }
    }

    @Override
    public void setTextAlpha(int alpha) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                // Alpha stays an int and its range is not checked here.
                item.setTextAlpha(alpha);
            }
        }
    }

    @Override
    public void setPadding(int padding) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setPadding(padding);
            }
        }
    }

    public void onLineHeightChanged(int lineHeight) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setLineHeight(lineHeight);
            }
        }
    }

    @Override
    public void setLineSpacing(float spacing) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                // The cast truncates toward zero: 1.8 gives 1 and 0.6 gives 0, so any spacing
                // below 1 becomes 0.
                item.setSpacing((int) spacing);
            }
        }
    }

    public void onBackgroundChanged(int value) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setBackgroundValue(value);
            }
        }
    }

    /** Shows the input bar and the soft keyboard on the text input. */
    @Override
    public void showKeyboard() {
        // Text, selection and focusability are left as they are, so anything already typed
        // remains.
        activity.textInputLayout.setVisibility(View.VISIBLE);
        activity.textInputEdit.requestFocus();
        activity.inputMethodManager.showSoftInput(activity.textInputEdit, 0);
    }

    @Override
    public void setBorderSize(int value) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setBorderSize(value);
            }
        }
    }

    @Override
    public void setLabelColor(int value) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setLabelColor(value);
            }
        }
    }

    @Override
    public void setLabelAlpha(int value) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setLabelAlpha(value);
            }
        }
    }

    @Override
    public void setShadowSize(int value) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setShadowSize(value);
            }
        }
    }

    @Override
    public void setShadowX(int value) {
        // setShadowX and setShadowY each forward one axis as an int, with no range check here.
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setShadowX(value);
            }
        }
    }

    @Override
    public void setShadowY(int value) {
        if (activity.filterStack.getCurrent() instanceof TextLayer) {
            EffectItem item = ((TextLayer) activity.filterStack.getCurrent()).getSelectedElement();
            if (item != null) {
                item.setShadowY(value);
            }
        }
    }
}
