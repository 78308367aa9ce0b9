/*
 * Loads a native keyboard-hook library and relays its key events into a Swing component. Each init
 * method copies the platform library to a temp file, from a jar entry or a class resource, then
 * loads it and registers the hook, and records success in a static flag so later calls return at
 * once. closeLibrary unregisters the hook and clears the flag. processKey, listed among the
 * callbacks, remaps a few native codes, builds a KeyEvent and dispatches it to the component given
 * to setHookComponent.
 */
package com.obterel.javaclient.jni;

import alvodor.SysUtil;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

public class JniInterfaceClass 
{    
    //jni库文件名
	private static String libraryName = "iKVMLib";
	private static String libraryName64 = libraryName + "64";
	
	private static String libraryVersion = "iKVMLib_V1.3";
	private static String libraryVersion64 = libraryVersion + "_64";
	
	private static boolean libraryLoaded = false;
	
	private Component hookComponent;
	
	/**
	 * Returns the temp path that the library was extracted to, or null on 64-bit systems other
	 * than Windows or when no temp file can be made. The jar entry uses the plain mapped name,
	 * while the temp file is named after the versioned one.
	 */
	private static String prepareEnv(String jarFile)
	{
		String name = libraryName;
		String version = libraryVersion;
		if(SysUtil.is64Bit())
		{  
            if(!SysUtil.isWindows())
			{
				return null;
			}            
			name = libraryName64;
			version = libraryVersion64;           
		}
		
		String filename = System.mapLibraryName(name);
		String fname = System.mapLibraryName(version);
		String path = createLibraryFile(version, fname);
		if (path == null)
		{
			return null;
		}

		String entry = "jni/" + filename;
		SysUtil.extractFromJar(jarFile, entry, path);
		
		return path;		
	}
	
	private static String createLibraryFile(String version, String fname)
	{
		try
		{
			// Takes the suffix from the last dot of the mapped versioned name, so each call makes
			// a fresh, uniquely named file in the SysUtil temp directory that is deleted when the
			// JVM exits.
			File file = File.createTempFile(version + "_", fname.substring(fname.lastIndexOf('.')),
					new File(SysUtil.getTempDir()));
			file.deleteOnExit();
			return file.getPath();
		}
		catch (IOException e)
		{
			return null;
		}
	}
	
	/**
	 * 判断是否支持本地键盘钩子
	 */
	public static boolean notSupportHook()
	{
	    int fedora = SysUtil.getFedoraVersion();
	    if (fedora == 14)
        {
            return true;
        }
	    
	    return false;
	}
	
	/**
	 * 初始化jni库
	 */
	public static boolean initLibrary(String jarFile)
	{
        // Once a load has succeeded, later calls return true without loading again.
        if (libraryLoaded != false)
        {
            return true;
        }
		
		try
		{
            if (notSupportHook())
            {
                return false;
            }
            
            String path = prepareEnv(jarFile);
            if (path == null)
            {
                return false;
            }

            System.load(path);
            registerHook();
            libraryLoaded = true;
		}
		catch(UnsatisfiedLinkError e)
		{
		}
        catch (Exception e)
        {
        }
		
		// Stays false if loading or registering threw, since both catches swallow the error, so a
		// later call can retry.
		return libraryLoaded;
	}
	
	
	private static String prepareEnvFromResource(Class clazz)
	{
	    //判断文件是否存在
        String name = libraryName;
        String version = libraryVersion;
        if(SysUtil.is64Bit())
        {  
            if(!SysUtil.isWindows())
            {
                return null;
            }            
            name = libraryName64;
            version = libraryVersion64;           
        }
        
        String filename = System.mapLibraryName(name);
        String fname = System.mapLibraryName(version);
        String path = createLibraryFile(version, fname);
        if (path == null)
        {
            return null;
        }
        
        //从Jar包中提取
        String urlName = "/jni/" + filename;
        // The leading slash makes the resource path absolute, not relative to the class's package.
        URL url = clazz.getResource(urlName);
        SysUtil.downloadUrl(url, path);
        
        return path;
	}
	
	
	public static boolean initLibraryFromResource(Class clazz)
    {
        if (libraryLoaded != false)
        {
            return true;
        }
        
        try
        {
            if (notSupportHook())
            {
                return false;
            }
            
            String path = prepareEnvFromResource(clazz);
            if (path == null)
            {
                return false;
            }

            System.load(path);
            registerHook();
            libraryLoaded = true;
        }
        catch(UnsatisfiedLinkError e)
        {
        }
        catch (Exception e)
        {
        }
        
        return libraryLoaded;
    }
	
	public static void closeLibrary()
	{
	    if (libraryLoaded != false)
	    {
	         unregisterHook();
	    }
	       
        // Cleared even when nothing was loaded, so the next init call loads again.
        libraryLoaded = false;
	}
	
	/*JNI 接口定义*/
	public static native void    registerHook();
	public static native void    unregisterHook();
	public native void setCatchSystemKey(boolean enable);
	public native int     setKeyHook(boolean enable);
	public native void    setKeyLed(boolean capsOn, boolean numOn, boolean scrollOn);
	
	
	/*以下为回调函数*/
	public void setHookComponent(Component comp)
	{
	    hookComponent = comp;
	}
	
	public void processKey(int keyCode, boolean press, int modifierEx, int location)
	{

		// The event type follows press, except that codes 262 and 263 are always sent as a press,
		// each followed by a synthetic release below.
		int id = KeyEvent.KEY_RELEASED;
		if (press == true)
		{
		    id = KeyEvent.KEY_PRESSED;
		}
		
		//把部分本地键码映射为自定义键码
		if (keyCode == 524)
		{
		    // Code 524 becomes 18177 or 18178 by key location; with any other location it passes
		    // through unchanged.
		    if (location == KeyEvent.KEY_LOCATION_LEFT)
		    {
                keyCode = 18177;
		    }
		    else if (location == KeyEvent.KEY_LOCATION_RIGHT)
		    {
		        keyCode = 18178;
		    }
		}
		else if (keyCode == 292)
		{
		    keyCode = 18193;
		}
		else if (keyCode == 293)
		{
		    keyCode = 18182;
		}
		else if (keyCode == 262)
		{
	        keyCode = 18194;
	        id = KeyEvent.KEY_PRESSED;
		}
		else if (keyCode == 263)
        {
            id = KeyEvent.KEY_PRESSED;
        }		
		
		// Sets fixed high bits on the modifier mask; for example, a mask of 0x40 becomes
		// 0xa5000040.
		modifierEx |= 0xa5000000;
		KeyEvent event = new KeyEvent(hookComponent, id, System.currentTimeMillis(),
															modifierEx, keyCode, '\0', location);
		if (hookComponent != null)
		{
		    hookComponent.dispatchEvent(event);
		}

		//为这些键补发松开事件
		if ( (keyCode == 18194) 
                || (keyCode == 263))
		{
		    modifierEx |= 0xa5000000;
			event = new KeyEvent(hookComponent, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
										modifierEx, keyCode, '\0', location);
			if (hookComponent != null)
			{
			    hookComponent.dispatchEvent(event);
			}
		}        
		
		//按下后补上松开事件
		if (keyCode == 242)
		{
		    // A press of code 242 is followed by a recursive release call, which does not recurse
		    // again because press is then false.
		    if (press != false)
		    {
		    	processKey(keyCode, false, modifierEx, location);
		    }
		}
		
	}
}
