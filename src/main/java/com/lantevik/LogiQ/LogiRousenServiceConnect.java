package com.lantevik.LogiQ;

import android.content.Context;

import com.rousen.service.RousenServiceConnect;
import com.rousen.struct.SI_MOVE;
import com.rousen.struct.SI_POS_ADMIN;

/**
 * Receives messages from the Rousen service. Payloads of types SI_MOVE and SI_POS_ADMIN are cast,
 * but nothing further is done with them. Exceptions are caught, and a stack trace is printed only
 * when the exception carries a message.
 */
class LogiRousenServiceConnect extends RousenServiceConnect {

	public LogiRousenServiceConnect(Context _con) {
		super(_con);
	}

	@Override
	public void ReciveMessage(int what, int arg1, Object obj) {
		try{
		if (obj instanceof SI_MOVE) {
			SI_MOVE _SI_MOVE = (SI_MOVE)obj;
		} else if (obj instanceof SI_POS_ADMIN) {
			SI_POS_ADMIN _SI_POS_ADMIN = (SI_POS_ADMIN)obj;
		}
		}catch(Exception e){
			if(e.getMessage()!=null)
				e.printStackTrace();
		}
	}
}
