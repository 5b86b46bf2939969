package com.renratia;

import com.parse.ParseException;
import com.parse.SaveCallback;

class BoardDataUpdateSaveCallback implements SaveCallback {
    final BoardDataUpdateTask owner;
    
    BoardDataUpdateSaveCallback(BoardDataUpdateTask owner) {
        super();
        this.owner = owner;
    }
    
    public void done(ParseException arg0) {
        if (arg0 != null) arg0.printStackTrace();
    }
}
