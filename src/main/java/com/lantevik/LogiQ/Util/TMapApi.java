/*
 * Wraps TMapTapi: the constructor creates it, and usedTMapApi registers an authentication callback
 * before submitting the key. getIsKeyAuthentication reports the last callback result.
 */
package com.lantevik.LogiQ.Util;

import android.content.Context;

import com.skt.Tmap.TMapTapi;

public class TMapApi {

    private TMapTapi m_TmapApi;
    private String m_strApiKey = "YOUR_TMAP_API_KEY";

    /**
     * False until the success callback runs; a later failure callback sets it back to false.
     */
    private boolean m_isAuthenticatiionKey = false;

    public TMapApi(Context context)
    {
        m_TmapApi = new TMapTapi(context);
    }

    public void usedTMapApi()
    {
        m_TmapApi.setOnAuthenticationListener(new TMapTapi.OnAuthenticationListenerCallback()
        {

            @Override
            public void SKTMapApikeySucceed() {
                m_isAuthenticatiionKey = true;
            }

            @Override
            public void SKTMapApikeyFailed(String errorMessage) {
                m_isAuthenticatiionKey = false;
            }
        });

        m_TmapApi.setSKTMapAuthentication(m_strApiKey);
    }

    public TMapTapi getTMapApi(){
        return  m_TmapApi;
    }

    public boolean getIsKeyAuthentication(){
        return  m_isAuthenticatiionKey;
    }


}
