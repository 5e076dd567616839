/*
 * Splits a byte array into tokens, ending each at a single-byte delimiter or at a two-byte
 * delimiter pair. getToken returns the bytes from the current position up to the delimiter and
 * moves the position past it. hasMoreTokens reports whether the position has reached the end of
 * the data.
 */
package com.lantevik.LogiQ;

public class LogiTokenizer
{
    byte[] m_data;
    int m_delemeter;
    int m_delemeter2;

    int m_nCurPos = 0;

    LogiTokenizer(byte[] data, int delimeter)
    {
        m_data = data;
        m_delemeter = delimeter;
        // -1 marks single-delimiter mode, and getToken's first branch only matches in that mode.
        m_delemeter2 = -1;
    }

    LogiTokenizer(byte[] data, int delimeter1, int delimeter2)
    {
        m_data = data;
        m_delemeter = delimeter1;
        m_delemeter2 = delimeter2;
    }

    byte[] getToken()
    {
        byte[] ret = new byte[0];
        int data_length = m_data.length;

        for(int i = m_nCurPos ; i < data_length ;i++)
        {
            if( m_data[i] == m_delemeter &&
                m_delemeter2 == -1)
            {
                // The delimiter is excluded: "ab,c" with ',' returns "ab" and moves the position
                // to 3.
                ret = new byte[i - m_nCurPos];
                System.arraycopy(m_data, m_nCurPos , ret, 0, i - m_nCurPos);
                m_nCurPos = i + 1;
                return ret;
            }
            else if(m_data[i] == m_delemeter &&
                    i < (m_data.length - 1))
            {
                if( m_data[i+1] == m_delemeter2 )
                {
                    // The first delimiter byte is kept and the second dropped: "ab\r\ncd" with
                    // '\r','\n' returns "ab\r" and moves the position to 4.
                    ret = new byte[i+1 - m_nCurPos];
                    System.arraycopy(m_data, m_nCurPos , ret, 0, (i+1) - m_nCurPos);
                    m_nCurPos = i + 2;
                    return ret;
                }
            }
        }


        // With no further delimiter, the result is an empty array and the remaining bytes are
        // skipped; the position moves to the end, so hasMoreTokens becomes false.
        m_nCurPos = data_length;
        return ret;
    }

    boolean hasMoreTokens()
    {
        if(m_nCurPos != m_data.length)
            return true;

        return false;
    }
}
