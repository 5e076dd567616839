/*
 * Wraps native methods from LogiLibrary, which is loaded when the class is first initialised.
 * GetCode turns the app's version name into an integer by multiplying it by 1000. It passes that
 * integer with a code block, and optionally a key, to the native getRunningPackage. GetPrgHash and
 * nGetVersion forward directly to native calls.
 */
package com.lantevik.LogiQ;

import android.content.Context;

public class NdkTest {
    static{
        System.loadLibrary("LogiLibrary");
    }
       
    public int nGetVersion(Context context,String strKey){
    	return getVersion(context, strKey);
    }
    
    public byte[] GetCode(byte[] bCodeBlock,String strKey){
    	// The version name is read from the package manager only while PROGRAM_VERSION is empty. A
    	// lookup failure is printed and leaves it empty.
    	if(Resource.PROGRAM_VERSION.equals("")){
			try {
				Resource.PROGRAM_VERSION=Resource.globalContext.getPackageManager().getPackageInfo(Resource.getPROGRAM(),0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        // The name must parse as a double: "1.25" gives 1250, the int cast drops digits past the
        // third decimal, and a non-numeric name throws NumberFormatException.
        int a=(int)(Double.parseDouble(Resource.PROGRAM_VERSION)*1000);
        Resource.DebugLog("test", String.valueOf(a));
        return getRunningPackage(Resource.globalContext, bCodeBlock, a,strKey);
    }
    
    public byte[] GetCode(byte[] bCodeBlock){
       // Unlike the keyed form, this never fills PROGRAM_VERSION, so it depends on an earlier call
       // having set it.
       return getRunningPackage(Resource.globalContext, bCodeBlock,(int)(Double.parseDouble(Resource.PROGRAM_VERSION)*1000));
    }
    
    /**
     * Hash 값을 반환 합니다.
     * @return string hashEncrypted
     */
    public static String GetPrgHash(){
    	return getPrgHash(Resource.globalContext);
    }
    
    public native int add(int a, int b);
    
    private native byte[] getRunningPackage(Context mContext,byte[] bCodeBlock,int chk_version,String strKey);
    
    private native byte[] getRunningPackage(Context mContext,byte[] bCodeBlock,int chk_version);
    
    private static native String getPrgHash(Context mContext);
    
    private native int getVersion(Context mContext,String strKey);
    
}
