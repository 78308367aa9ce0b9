package alvodor;

import java.awt.event.KeyEvent;
import java.util.Locale;

public final class KeyMapper {
	private int lastKeyCode=0;
	private int modifierState=0;

	private int pendingLeftCtrl = -1;
	private int pendingKeyCode = -1;
	private boolean ctrlAltPending=false;

	public final void playKeySequence(int type) {
		for (int i = 0; i < 2; i++) {
			switch (type) {
			case 17920: // Ctrl+Alt+Del
				sendKeyState(i, KeyEvent.VK_CONTROL);
				sendKeyState(i, 0x12); //VK_ALT
				sendKeyState(i, KeyEvent.VK_DELETE);
				break;
			case 17921: // Ctrl+Esc
				sendKeyState(i, KeyEvent.VK_CONTROL);
				sendKeyState(i, 0x1b); //VK_ESCAPE
				break;
			case 17922: // Alt+Tab
				sendKeyState(i, 0x12); //VK_ALT
				sendKeyState(i, KeyEvent.VK_TAB);
				break;
			}

			if (i == 0) {
				SysUtil.sleepMillis(100);
			}

		}
	}

	public final boolean processKey(int type, int code, KeyEvent keyevent,Locale locale) {
		boolean res;
		res=translateKeyEvent(type, code, keyevent, locale);
		return res;
	}

	private synchronized boolean translateKeyEvent(final int type, int code,
                                                   KeyEvent keyevent, Locale locale) {
		int origcode=code;

		if(keyevent!=null){
			keyevent.getKeyChar();
	                if((keyevent.getKeyCode() == KeyEvent.VK_ENTER) && (keyevent.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD)){
                   			keyevent.setKeyCode(18195);
                   			code = 18195;
	                }
	                if((code == KeyEvent.VK_CONTROL) && (keyevent.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT))
	                    	code = 18188;
        	
	                if((code == KeyEvent.VK_ALT) && (keyevent.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT))
	                    	code = 18187;
	          
	                if((code == KeyEvent.VK_SHIFT) && (keyevent.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT))
	                    	code = 18186;

	                if ((keyevent.isAltDown() || keyevent.isAltGraphDown()) && (keyevent.getKeyLocation() != KeyEvent.KEY_LOCATION_RIGHT)) {
	                    	if (keyevent.isAltGraphDown()) {}
	                }
	
	                if (keyevent.isControlDown()) {
	                    	if (code == KeyEvent.VK_PAUSE)
	                        	code = 3;
	                    	if (keyevent.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT) {}
	                }
	
	                if (keyevent.isShiftDown()) {
	                }

			if (type == 0)
				lastKeyCode = code;
			else {
				if(SysUtil.isSolaris() && (origcode==192 || origcode==51 || origcode==52 || origcode==69)) //GRAVE,NUMBER_SIGN(#),DOLLAR SIGN($), E
				{
					if(lastKeyCode!=code) {
						sendKeyState(0,code);
					}
				}
		
				lastKeyCode = 0; 
			}
		}
        
        if (SysUtil.isWindows() && locale != null && locale.toString().equals("en_GB")) {
        boolean consume = false;
        if(type == 0) {
                        if((pendingLeftCtrl==-1) && (keyevent.getKeyCode() == KeyEvent.VK_CONTROL)
                                        && (keyevent.getKeyLocation() == KeyEvent.KEY_LOCATION_LEFT)) {
                                //new pending-left-control, keep waiting
				pendingLeftCtrl  = keyevent.getKeyCode();
				consume = true;
                	}else if((pendingLeftCtrl!=-1) && (keyevent.getKeyCode() == KeyEvent.VK_ALT)
                                        && (keyevent.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT) && keyevent.isControlDown()) {
                                //AltGr - so just send a real AltGr!
				keyevent.getKeyChar();
                        	sendKeyState(type, 18187);//AltGr
				ctrlAltPending=true;
				pendingLeftCtrl = -1;
                	} else {
			   //send pending-left-control, then the key
			   int ap = pendingLeftCtrl;
                           keyevent.getKeyChar();
                           if (ap != -1)
                           sendKeyState(type, ap);
				
		//send pending key
			   ap = keyevent.getKeyCode();
                           keyevent.getKeyChar();
                           sendKeyState(type, ap);
				
			   //reset pending controls now
			   pendingLeftCtrl = -1;
			}//endif
                }
		else { //KEY_RELEASED

			if(ctrlAltPending && (keyevent.getKeyCode() == KeyEvent.VK_CONTROL)
                                        && (keyevent.getKeyLocation() == KeyEvent.KEY_LOCATION_LEFT)) {
                                pendingKeyCode  = keyevent.getKeyCode();
				if(pendingLeftCtrl==-1)
					consume = true;
				else {
                				//send pending-left-control
					int ap = pendingLeftCtrl;
                        		keyevent.getKeyChar();
                        		sendKeyState(0, ap);
                	
					ap = pendingKeyCode;
                        		keyevent.getKeyChar();
                        		sendKeyState(type, ap);
				
						pendingLeftCtrl = -1;
						pendingKeyCode  = -1;
				}
			}
                	else if((pendingKeyCode!=-1) && (keyevent.getKeyCode() == KeyEvent.VK_ALT)
                	&& (keyevent.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT)) {
                                keyevent.getKeyChar();
                        	sendKeyState(type, 18187);//AltGr
				ctrlAltPending=false;
				pendingKeyCode = -1;
                	} else if(pendingLeftCtrl!=-1 || pendingKeyCode != -1) {
				if(pendingLeftCtrl!=-1){
			   		int ap = pendingLeftCtrl;
                        		keyevent.getKeyChar();
                        		sendKeyState(0, ap);
                	
					pendingLeftCtrl = -1;
				}
		
				if(pendingKeyCode!=-1) {
			   		int ap = pendingKeyCode;
                        		keyevent.getKeyChar();
                        		sendKeyState(type, ap);
				}
			
		//send pending key
			   	int ap = keyevent.getKeyCode();
                           	keyevent.getKeyChar();
                           	sendKeyState(type, ap);
				
			   	//reset pending controls now
				pendingKeyCode = -1;
			}else{
                                int ap = keyevent.getKeyCode();
                                keyevent.getKeyChar();
                                sendKeyState(type, ap);

                                pendingKeyCode=-1;
			}
                }//endif
		

		//did it consume?
		if(consume)
                	return false;
		return true;
        }
           
        return sendKeyState(type, code);

        }

	
	final boolean sendKeyState(int type, int code){
		int key = keyIdFromCode(code);
        boolean pressed = (type == 0);
        boolean modifierChanged = false;

        if(key == 225)              // LSHIFT
        {
            if(pressed)
                modifierState |= 2;
            else
                modifierState &= 0xfffffffd;
            modifierChanged = true;
        }
        if(key == 229)              // RSHIFT
        {
            if(pressed)
                modifierState |= 0x20;
            else
                modifierState &= 0xffffffdf;
            modifierChanged = true;
        }
        if(key == 224)              // LCTRL
        {
            if(pressed)
                modifierState |= 1;
            else
                modifierState &= 0xfffffffe;
            modifierChanged = true;
        }
        if(key == 228)              // RCTRL
        {
            if(pressed)
                modifierState |= 0x10;
            else
                modifierState &= 0xffffffef;
            modifierChanged = true;
        }
        if(key == 226)              // LALT
        {
            if(pressed)
                modifierState |= 4;
            else
                modifierState &= 0xfffffffb;
            modifierChanged = true;
        }
        if(key == 230)              // RALT
        {
            if(pressed)
                modifierState |= 0x40;
            else
                modifierState &= 0xffffffbf;
            modifierChanged = true;
        }
        if(key == 227)              // LWIN
        {
            if(pressed)
                modifierState |= 8;
            else
                modifierState &= 0xfffffff7;
            modifierChanged = true;
        }
        if(key == 231)              // RWIN
        {
            if(pressed)
                modifierState |= 0x80;
            else
                modifierState &= 0xffffff7f;
            modifierChanged = true;
        }
        if((modifierState & 0x40) == 0x40 && (modifierState & 1) == 1)
            modifierState &= 0xfffffffe;        // turn off left control if AltGr is on
		
        int t, c;
        if(modifierChanged)
        {
            t = 2;
            c = modifierState;
        } else
        {
            t = type;
            c = key;
        }
        
        ClientFrame.connection.queueSetting(t, c);
		
        return true;
	}

	public static final int keyIdFromCode(int keyCode) {
		int keyId = -1;
		for (int i = 0; i < keyTable.length; i++)
			if (keyTable[i][4] == keyCode) {
				keyId = keyTable[i][0];
				break;
			}
		return keyId;
	}

	public static final int keyCodeFromId(int keyId) {
		int keyCode = -1;
		for (int i = 0; i < keyTable.length; i++)
			if (keyTable[i][0] == keyId) {
				keyCode = keyTable[i][4];
				break;
			}
		return keyCode;
	}

	      public static final int[] keyInfo(int keyId) {
		        int[] res= new int[2];
		        for (int i = 0; i < keyTable.length; i++) {
		            if (keyTable[i][0] != keyId)
		                continue;
		            res[0] = keyTable[i][4];
		            res[1] = keyTable[i][6];
		            break;
		        }
		
		        return res;
	      }

	
	public static final int normalizeKeyLocation(int keyCode, int keyLoc) {
		int keystroke = keyCode;
		if(keyCode==KeyEvent.VK_ENTER && keyLoc==KeyEvent.KEY_LOCATION_NUMPAD)
			keystroke = 18195;
		else if(keyCode==KeyEvent.VK_CONTROL && keyLoc==KeyEvent.KEY_LOCATION_RIGHT)
			keystroke = 18188;
		else if(keyCode==KeyEvent.VK_ALT && keyLoc==KeyEvent.KEY_LOCATION_RIGHT)
			keystroke = 18187;
		else if(keyCode==KeyEvent.VK_SHIFT && keyLoc==KeyEvent.KEY_LOCATION_RIGHT)
			keystroke = 18186;

		return keystroke;
	}

	public static final KeyEvent createKeyEvent(int keyStroke) {
                ClientFrame frame = ClientFrame.getInstance();
                KeyEvent evt;
                
                if(keyStroke==18195)
                        evt = new KeyEvent(frame, 0, 0L, 0, KeyEvent.VK_ENTER, ' ', KeyEvent.KEY_LOCATION_NUMPAD);
		else if(keyStroke==18188)
			evt = new KeyEvent(frame, 0, 0L, 0, KeyEvent.VK_CONTROL, ' ', KeyEvent.KEY_LOCATION_RIGHT);
		else if(keyStroke==18187)
			evt = new KeyEvent(frame, 0, 0L, 0, KeyEvent.VK_ALT, ' ', KeyEvent.KEY_LOCATION_RIGHT);
		else if(keyStroke==18186)
			evt = new KeyEvent(frame, 0, 0L, 0, KeyEvent.VK_SHIFT, ' ', KeyEvent.KEY_LOCATION_RIGHT);
		else if(keyStroke==KeyEvent.VK_CONTROL || keyStroke==KeyEvent.VK_ALT || keyStroke==KeyEvent.VK_SHIFT)
			evt = new KeyEvent(frame, 0, 0L, 0, keyStroke, ' ', KeyEvent.KEY_LOCATION_LEFT);
                else
                	evt = new KeyEvent(frame, 0, 0L, 0, keyStroke, ' ', KeyEvent.KEY_LOCATION_STANDARD);

                return evt;
	}

	private static int keyTable[][] = { {
            4, 30, 31, 'A', 65, 65, 1, 0, 0
        }, {				// keyId, Unix, MAC, HP, KeyCode
            5, 48, 50, 'B', 66, 66, 1, 0, 0
        }, {
            6, 46, 72, 'C', 67, 67, 1, 0, 0
        }, {
            7, 32, 33, 'D', 68, 68, 1, 0, 0
        }, {
            8, 18, 19, 'E', 69, 69, 1, 0, 0
        }, {
            9, 33, 34, 'F', 70, 70, 1, 0, 0
        }, {
            10, 34, 35, 'G', 71, 71, 1, 0, 0
        }, {
            11, 35, 36, 'H', 72, 72, 1, 0, 0
        }, {
            12, 23, 24, 'I', 73, 73, 1, 0, 0
        }, {
            13, 36, 37, 'J', 74, 74, 1, 0, 0
        }, {
            14, 37, 38, 'K', 75, 75, 1, 0, 0
        }, {
            15, 38, 39, 'L', 76, 76, 1, 0, 0
        }, {
            16, 50, 52, 'M', 77, 77, 1, 0, 0
        }, {
            17, 49, 51, 'N', 78, 78, 1, 0, 0
        }, {
            18, 24, 25, 'O', 79, 79, 1, 0, 0
        }, {
            19, 25, 26, 'P', 80, 80, 1, 0, 0
        }, {
            20, 16, 17, 'Q', 81, 81, 1, 0, 0
        }, {
            21, 19, 20, 'R', 82, 82, 1, 0, 0
        }, {
            22, 31, 32, 'S', 83, 83, 1, 0, 0
        }, {
            23, 20, 21, 'T', 84, 84, 1, 0, 0
        }, {
            24, 22, 23, 'U', 85, 85, 1, 0, 0
        }, {
            25, 47, 49, 'V', 86, 86, 1, 0, 0
        }, {
            26, 17, 18, 'W', 87, 87, 1, 0, 0
        }, {
            27, 45, 47, 'X', 88, 88, 1, 0, 0
        }, {
            28, 21, 22, 'Y', 89, 89, 1, 0, 0
        }, {
            29, 44, 46, 'Z', 90, 90, 1, 0, 0
        }, {
            45, 12, 12, 0xbd, 45, 45, 1, KeyEvent.VK_SPACE, KeyEvent.VK_SPACE
        }, {
            46, 13, 13, 0xbb, 61, 43, 1, 0xfffd, 0
        }, {
            46, 13, 13, 0xbb, 514, 43, 1, 0xfffd, 0
        }, {
	    103, 13, 13, 0xbb, 61, 43, KeyEvent.KEY_LOCATION_NUMPAD, 0xfffd, 0
	}, {
            47, 26, 27, 0xdb, 91, '[', 1, 0xfffd, 0xfffd
        }, {
            47, 26, 27, 0xdb, 512, '[', 1, 0xfffd, 0xfffd
        }, {
            48, 27, 28, 0xdd, 93, ']', 1, 0, 0
        }, {
            49, 43, 29, 0xdc, 92, 92, 1, 0, 0
        }, {
            51, 39, 40, 0xba, 59, 59, 1, 0xfffd, 0xfffd
        }, {
            52, 40, 41, 0xde, 222, 39, 1, 0xfffd, 37
        }, {
            52, 40, 41, 0xde, 513, 39, 1, 0xfffd, 37
        }, {
            53, 41, 1, 0xc0, 192, 96, 1, 0xfffd, 0xfffd
        }, {
            54, 51, 53, 0xbc, 44, 44, 1, 0, 0
        }, {
            55, 52, 54, 0xbe, 46, 46, 1, 0, 0
        }, {
            56, 53, 55, 0xbf, 47, 47, 1, 0, 0
        }, {
            57, 53, 55, 0xbf, 240, 47, 1, 0, 0
        }, {
            100, 86, 45, 226, 153, 65534, 1, 0, 0
        }, {
            100, 86, 45, 226, 18184, 65534, 1, 0, 0
        }, {
            145, 241, 45, 146, 263, 65332, 1, 0, 0
        }, {

            0, 0, 0, 0, 65535, 0, 1, 0, 0
        }, {	//no key
            1, 255, 1, 0, 65535, 0, 1, 0, 0
        }, {
            2, 252, 0, 0, 65535, 0, 1, 0, 0
        }, {
            3, 0, 0, 0, 65535, 0, 1, 0, 0
        }, {
            40, 28, 43, '\r', 10, 65293, 1, 0, 0
        }, {
            41, 1, 110, 27, 27, 65307, 1, 0, 0
        }, {
            42, 14, 15, '\b', 8, 65288, 1, 0, 0
        }, {
            43, 15, 16, '\t', 9, 65289, 1, 0, 0
        }, {
            44, 57, 61, 32, 32, 32, 1, 0, 0
        }, {
            57, 58, 30, 20, 20, 65509, 1, 0, 0
        }, {

            58, 59, 112, 112, 112, 65470, 1, 0, 0
        }, {
            59, 60, 113, 113, 113, 65471, 1, 0, 0
        }, {
            60, 61, 114, 114, 114, 65472, 1, 0, 0
        }, {
            61, 62, 115, 115, 115, 65473, 1, 0, 0
        }, {
            62, 63, 116, 116, 116, 65474, 1, 0, 0
        }, {
            63, 64, 117, 117, 117, 65475, 1, 0, 0
        }, {
            64, 65, 118, 118, 118, 65476, 1, 0, 0
        }, {
            65, 66, 'w', 'w', 'w', 65477, 1, 0, 0
        }, {
            66, 67, 'x', 'x', 'x', 65478, 1, 0, 0
        }, {
            67, 68, 'y', 'y', 'y', 65479, 1, 0, 0
        }, {
            68, 87, 122, 122, 122, 65480, 1, 0, 0
        }, {
            69, 88, 123, 123, 123, 65481, 1, 0, 0
        }, {
            70, 311, 124, 44, 154, 65377, 1, 0, 0
        }, {
            71, 70, 125, 145, 145, 65300, 1, 0, 0
        }, {
            72, 326, 126, 19, 19, 65299, 1, 0, 0
        },
		{
            72, 326, 126, 19, 3, 65299, 1, 0, 0
        }, {
            73, 338, 75, 45, 155, 65379, 1, 0, 0
        }, {
            74, 327, 80, 36, 36, 65360, 1, 0, 0
        }, {
            75, 329, 85, 33, 33, 65365, 1, 0, 0
        }, {
            76, 339, 76, 46, 127, 65535, 1, 0, 0
        }, {
            77, 335, 81, 35, 35, 65367, 1, 0, 0
        }, {
            78, 337, 86, 34, 34, 65366, 1, 0, 0
        }, {
            79, 333, 89, 39, 39, 65363, 1, 0, 0
        }, {
            80, 331, 79, 37, 37, 65361, 1, 0, 0
        }, {
            81, 336, 84, 40, 40, 65364, 1, 0, 0
        }, {
            82, 328, 83, 38, 38, 65362, 1, 0, 0
        }, {

            83, 325, 90, 144, 144, 65407, 4, 0, 0
        }, {//kp numlock
            84, 309, 95, 111, 111, 65455, 4, 0, 0
        }, {//kp divide
            85, 55, 100, 106, 106, 65450, 4, 0, 0
        }, {//kp multiply
            86, 74, 105, 109, 109, 65453, 4, 0, 0
        }, {//kp subtract
            87, 78, 106, 107, 107, 65451, 4, 0, 0
        }, {//kp add
            88, 284, 108, 13, 18195, 65421, 4, 0, 0
        }, {//kp enter
            89, 79, 93, 97, 35, 65457, 4, 0, 0
        }, {//kp 1, #
            90, 80, 98, 98, 40, 65458, 4, 0, 0
        }, {//kp 2, (
            91, 81, 103, 99, 34, 65459, 4, 0, 0
        }, {//kp 3, "
            92, 75, 92, 100, 37, 65460, 4, 0, 0
        }, {//kp 4, %
            93, 76, 117, 101, 12, 65461, 4, 0, 0
        }, {//kp 5
            94, 77, 102, 102, 39, 65462, 4, 0, 0
        }, {//kp 6, '
            95, 71, 91, 103, 36, 65463, 4, 0, 0
        }, {//kp 7, $
            96, 72, 96, 104, 38, 65464, 4, 0, 0
        }, {//kp 8, &
            97, 73, 101, 105, 33, 65465, 4, 0, 0
        }, {//kp 9, !
            98, 82, 99, 96, 155, 65456, 4, 0, 0
        }, {//kp 0
            99, 83, 117, 110, 127, 65454, 4, 0, 0
        }, {//kp decimal

            89, 79, 93, 97, 97, 65457, 4, 0, 0
        }, {//kp 1
            90, 80, 98, 98, 98, 65458, 4, 0, 0
        }, {//kp 2
            90, 80, 98, 98, 225, 65458, 4, 0, 0
        }, {//kp 2
            91, 81, 103, 99, 99, 65459, 4, 0, 0
        }, {//kp 3
            92, 75, 92, 100, 100, 65460, 4, 0, 0
        }, {//kp 4
            92, 75, 92, 100, 226, 65460, 4, 0, 0
        }, {//kp 4
            93, 76, 117, 101, 101, 65461, 4, 0, 0
        }, {//kp 5
            93, 76, 117, 101, 65368, 65461, 4, 0, 0
        }, {//kp 5
            94, 77, 102, 102, 102, 65462, 4, 0, 0
        }, {//kp 6
            94, 77, 102, 102, 227, 65462, 4, 0, 0
        }, {//kp 6
            95, 71, 91, 103, 103, 65463, 4, 0, 0
        }, {//kp 7
            96, 72, 96, 104, 104, 65464, 4, 0, 0
        }, {//kp 8
            96, 72, 96, 104, 224, 65464, 4, 0, 0
        }, {//kp 8
            97, 73, 101, 105, 105, 65465, 4, 0, 0
        }, {//kp 9
            98, 82, 99, 96, 96, 65456, 4, 0, 0
        }, {//kp 0
            99, 83, 117, 110, 110, 65454, 4, 0, 0
        }, {//kp decimal

            101, 349, 45, 93, 525, 65517, 1, 0, 0
        }, {	//app

            224, 29, 45, 162, 17, 65507, 2, 0, 0
        }, {
            225, 42, 45, 160, 16, 65505, 2, 0, 0
        }, {
            226, 56, 45, 164, 18, 65513, 2, 0, 0
        }, {
            228, 285, 45, 163, 18188, 65508, 3, 0, 0
        }, {
            229, 54, 45, 161, 18186, 65506, 3, 0, 0
        }, {
            230, 312, 45, 165, 18187, 65514, 3, 0, 0
        }, {
            227, 347, 45, 91, 18177, 65515, 2, 0, 0
        }, {
            231, 348, 45, 92, 18178, 65516, 3, 0, 0
        }, {
            30, 2, 2, 49, 49, 49, 1, 0, 0
        }, {
            31, 3, 3, 50, 50, 50, 1, 0, 0
        }, {
            32, 4, 4, 51, 51, 51, 1, 0, 0
        }, {
            33, 5, 5, 52, 52, 52, 1, 0, 0
        }, {
            34, 6, 6, 53, 53, 53, 1, 0, 0
        }, {
            35, 7, 7, 54, 54, 54, 1, 0, 0
        }, {
            36, 8, 8, 55, 55, 55, 1, 0, 0
        }, {
            37, 9, 9, 56, 56, 56, 1, 0, 0
        }, {
            38, 10, 10, 57, 57, 57, 1, 0, 0
        }, {
            39, 11, 11, 48, 48, 48, 1, 0, 0
        }, {
            123, 11, 11, 48, 65489, 48, 1, 0, 0
        }, {
	    124, 11, 11, 48, 65485, 48, 1, 0, 0
	}, {
	    125,11,11,48,65487,48,1, 0, 0
        }, {
            122, 11, 11, 48, 65483, 48, 1, 0, 0
        }, {
            121, 11, 11, 48, 65481, 48, 1, 0, 0
        }, {
            126, 11, 11, 48, 65488, 48, 1, 0, 0
        }, {
            118, 11, 11, 48, 65482, 48, 1, 0, 0
        }, {
            120, 11, 11, 48, 65480, 48, 1, 0, 0
        }, {
            101, 11, 11, 48, 65312, 48, 1, 0, 0
        }, {
            230, 11, 11, 48, 65406, 48, 1, 0, 0
        }, {
            117, 11, 11, 48, 156, 48, 1, 0, 0
        }, {
            119, 11, 11, 48, 65484, 48, 1, 0, 0
        }, {
            116, 11, 11, 48, 65486, 48, 1, 0, 0
        }, {
            135, 11, 11, 48, 18193, 48, 1, 0, 0
        }, {
	    136,11,11,48,241,48,1, 0, 0
	}, {
	    136,11,11,48,242,48,1, 0, 0
	}, {
	   137,11,11,48,18182,48,1, 0, 0
	}, {
	   138,11,11,48,28,48,1, 0, 0
	}, {
	   139,11,11,48,29,48,1, 0, 0
	}, {
 	   139,11,11,48,30,48,1, 0, 0
	}, {
 	   144,11,11,48,18194,48,1, 0, 0
	}, {
	   145,11,11,48,263,48,1, 0, 0
	} };

}
