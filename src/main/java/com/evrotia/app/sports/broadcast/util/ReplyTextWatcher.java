/*
 * Caps an EditText at a weighted length and shows that length in a TextView. After each edit it
 * deletes the character before the cursor, plus any selection, until the weight fits within max.
 * It detaches itself first so that its own deletions don't trigger it again.
 */
package com.evrotia.app.sports.broadcast.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class ReplyTextWatcher implements TextWatcher{
    
    private EditText content;
    private TextView words;
    private int start;
    private int end;
    private int max;
    
    public ReplyTextWatcher(EditText content,TextView words,int max){
        this.content = content;
        this.words = words;
        this.max = max;
    }

    @Override
    public void afterTextChanged(Editable s) {
        start = content.getSelectionStart();
        end = content.getSelectionEnd();
        content.removeTextChangedListener(this);

        while (calculateLength(s.toString()) > max) {
            s.delete(start - 1, end);
            start--;
            end--;
        }
        content.setSelection(start);
        content.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) { 
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    private long calculateLength(String cs) {
        double len = 0;
        for (int i = 0; i < cs.length(); i++) {
            // Chars from 1 to 126 weigh half and all others weigh one. For example, "ab中" is
            // 0.5+0.5+1 = 2, and "abc" is 1.5, which rounds to 2.
            if (cs.charAt(i) > 0 && cs.charAt(i) < 127) {
                len += 0.5;
            } else {
                len += 1;
            }
        }
        words.setText(Long.toString(Math.round(len)));
        return Math.round(len);
    }

}
