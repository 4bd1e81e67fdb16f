/*
 * Converts hex text to bytes, two characters per byte.
 */
package com.eltezo.ir.etclass;

import java.util.Locale;

public class Tool {

	public static byte[] HexStringToBytes(String hexString) throws Exception{  
	    if (hexString == null || hexString.equals("")) {  
	        return null;  
	    }  
	    // Odd-length input gets a trailing 0, so ABC becomes the bytes AB and C0.
	    if(hexString.length()%2 != 0){
	    	hexString += ("0");
	    }
	    hexString = hexString.toUpperCase(Locale.getDefault());
	    int length = hexString.length() / 2;  
	    char[] hexChars = hexString.toCharArray();  
	    byte[] d = new byte[length];  
	    for (int i = 0; i < length; i++) {  
	        int pos = i * 2;  
	        d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));  
	    }  
	    return d;  
	}
	
	private static byte charToByte(char c) {  
        // Returns the character's position in the uppercase digit string, which is why the input
        // is uppercased first.
        return (byte) "0123456789ABCDEF".indexOf(c);  
    } 
}
