/*
 * Logs the stack trace when a room save started by BoardDataUpdateTask fails; a successful save
 * does nothing further.
 */
package com.renratia;

import com.parse.ParseException;
import com.parse.SaveCallback;

class BoardDataUpdateSaveCallback implements SaveCallback {
    final BoardDataUpdateTask owner;
    
    BoardDataUpdateSaveCallback(BoardDataUpdateTask owner) {
        this.owner = owner;
    }
    
    public void done(ParseException e) {
        if (e != null) e.printStackTrace();
    }
}
