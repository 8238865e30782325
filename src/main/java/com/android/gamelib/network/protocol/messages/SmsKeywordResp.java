/*
 * Keyword reply under message code 288603, extending BaseMessage with a list of phone numbers and
 * a list of keywords, both held as ArrayList of String.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.BaseMessage;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

import java.util.ArrayList;

/**
 * keyword回复
 * */
@SignalCode(messageCode = 288603)
public class SmsKeywordResp extends BaseMessage {
    /**电话号码*/
    @ByteField(index = 2)
    private ArrayList<String> phoneList;
    /**关键字*/
    @ByteField(index = 2)
    private ArrayList<String> keyWordList;
    
    /**
     * Both lists start null, unlike the pre-filled lists in the update messages, so callers must
     * check for null before iterating.
     */
    public ArrayList<String> getKeyWordList() {
        return keyWordList;
    }
    public ArrayList<String> getPhoneList() {
        return phoneList;
    }
    public void setKeyWordList(ArrayList<String> keyWordList) {
        this.keyWordList = keyWordList;
    }
    public void setPhoneList(ArrayList<String> phoneList) {
        this.phoneList = phoneList;
    }
    
}
