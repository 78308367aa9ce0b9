package alvodor;

import java.util.Vector;

public final class ConfigData {
	int generalInfoSize, netInfoSize, securityInfoSize, anmsSize, userRecordSize, custSize, extendSize, bigDataSize;
	
	private int versionMajor;
	private int versionMinor;
	private int buildNumber;
	private int headerType;
	private int headerExtra;
	private byte[] deviceName = new byte[20];
	
	int userCount;
	Vector users = new Vector();
	
	private int flags;
	byte[] ipv4Address = new byte[4];
	byte[] ipv4SubnetMask = new byte[4];
	byte[] ipv4Gateway = new byte[4];
	byte[] macAddress = new byte[8];
	int ipv4AutoDns;
	byte[] ipv4PreferredDns = new byte[4];
	byte[] ipv4AlternateDns = new byte[4];
	
	int virtualMediaPort, httpsPort;
	int programPort, httpPort;
	private int modeA;
	int ipv6Dhcp;
	int ipv6AutoDns;
	int ipv6Enabled;
	int[] ipv6Address = new int[4];
	int ipv6PrefixLength;
	int[] ipv6Gateway = new int[4];
	int[] ipv6PreferredDns = new int[4];
	int[] ipv6AlternateDns = new int[4];
	private byte[] reservedA = new byte[16];
	
	int ipFilterEnabled, ipFilterInclude, ipFilterCount;
	IpAddress[] ipFilterStarts = new IpAddress[100];
	IpAddress[] ipFilterEnds = new IpAddress[100];
	
	int macFilterEnabled;
	int macFilterInclude;
	int macFilterCount;
	
	byte[][] macFilterAddresses;
	byte[] loginString = new byte[0x24];
	private byte[] reservedB = new byte[16];
	int radiusEnabled;
	byte[] radiusPrimaryServer = new byte[0x30];
	int radiusPrimaryPort;
	byte[] radiusAlternateServer = new byte[0x30];
	int radiusAlternatePort;
	int radiusTimeout;
	int radiusRetries;
	byte[] radiusSecret = new byte[0x44];
	int ldapFlags;
	byte[] ldapServer = new byte[0x30];
	int ldapPort; 
	int ldapTimeout;
	byte[] ccServer = new byte[0x30];
	int ccPort;
	byte[] ldapAdminDn = new byte[0x104];
	byte[] ldapSearchDn = new byte[0x104];
	byte[] ldapAdminPassword = new byte[0x24];
	byte[] ldapAdminGroup = new byte[32];
	int useLdaps, ccEnabled;
	private byte[] dataE = new byte[512];
	
	int clientTimeout, allowedLoginFailures, loginFailureTimeout, icmpEnabled, deviceListEnabled, multiuserEnabled, disableBrowserAuth, shareMode;
	byte[] logServerMac = new byte[8];
	int logServerPort;
	private int sizeB;
	byte disableAutoSync, usbOs;
	
	int forceGrayscale;
	byte logServerEnabled,loginFailureEnabled,lockClientPc,lockAccount,byteE;
	private byte[] dataF = new byte[11];
	
	private int fileMagic;
	private byte[] headerPartA = new byte[8];
	private byte[] headerPartB = new byte[8];
	private byte[] headerPartC = new byte[48];
	private int infoA;
	private int infoMagic;
	int transferRate;
	
	byte smtpEnabled,snmpEnabled,syslogEnabled,smtpAuth,disableLocalAuth,usbLanguage,multiuserMode;
	private byte[] cfgH = new byte[0x1];
	byte[] smtpServer = new byte[0x30];
	byte[] smtpAccount = new byte[0x24];
	byte[] smtpPassword = new byte[0x20];
	byte[] smtpFrom = new byte[66];
	private byte[] blockK = new byte[62];
	int reportEvents, snmpPort;
	byte[] snmpServer = new byte[0x30];
	byte[] syslogServer = new byte[0x30];
	int syslogPort;
	byte minUsernameLength,minPasswordLength,passwordRules,disableDuplicateLogin,keyboardMouseEncryption,videoEncryption,virtualMediaEncryption,virtualMediaReadWrite,disableHttps,disableHttp,browserEnabled;
	private byte optM;
	int telnetPort, sshPort;
	private byte optN;
	byte resetOnExit;
	private int shortBPad;
	byte consoleMode,serialPortEnabled,baudRate,dataBits,parity,stopBits,flowControl;
	private byte flagJ;
	byte toggleDtr,onlineDetectOff,crlfTranslation,suspendChar,timeZone,daylightSaving,autoAdjustTime,preferredTimeServerIndex,usePreferredCustomServer,useAlternateTimeServer,alternateTimeServerIndex,useAlternateCustomServer;
	private byte[] addrA = new byte[4];
	private byte[] addrB = new byte[4];
	int adjustInterval;
	byte oobAccessEnabled,dialBackEnabled;
	byte[] dialBackPhoneOrPassword = new byte[0x14];
	byte flexibleDialBack;
    private int codeDPad;
	
	private byte[] deviceNameExtension = new byte[0x24];
	private int portA;
	private int portB;
	private int portC;
	private byte[] nameData = new byte[12];
	byte[] preferredCustomServer = new byte[0x30];
	byte[] alternateCustomServer = new byte[0x30];
	private byte[] dataH = new byte[1024];
	
	byte[] deviceDateTime = new byte[24];
	
	private int storedBigDataSize;
	private int formatTag;
	byte[] selectedExitMacro = new byte[0x40];
	
	int exitMacroCount;
	byte[][] exitMacroNames;
	private int[] idsA = new int[10];
	private byte[][] tablesE;
	private byte[][] tablesF;
	private byte[] tagB = new byte[8];
	byte[][] alertStrings;
	int ddnsEnabled;
	byte[] ddnsUserName = new byte[0x20];
	byte[] ddnsPassword = new byte[0x20];
	byte[][] ddnsHostNames;
	
	int ddnsService, ddnsRetryTime, wanIpMode;
    private byte[] blockP = new byte[28];
	byte dialOutEnabled,dialOutSchedule,dialOutInterval,emergencyDialOutMode,dialOutSmtpAuth;
	private byte[] codeE = new byte[3];
	byte[] ispPhone = new byte[0x14];
	byte[] ispUsername = new byte[0x20];
	byte[] ispPassword = new byte[0x20];
	byte[] dialOutDailyTime = new byte[8];
    
	int pppOnlineTime, emergencyOnlineTime;
	byte[] dialOutSmtpServer = new byte[0x30];
	byte[] dialOutEmailFrom = new byte[66];
	byte[] dialOutEmailTo = new byte[258];
	byte[] dialOutAccount = new byte[0x20];
	byte[] dialOutPassword = new byte[0x20];
	private byte[] keyG = new byte[0x20];
	byte flagAb;
	private byte[] codeF = new byte[3];
	private byte[] keyH = new byte[0x20];
	private byte[] keyI = new byte[0x20];
	private byte[] keyJ = new byte[0x20];
	private byte[] keyK = new byte[0x20];
	byte[] ipv6AddressText = new byte[0x30];
	byte[] smtpTo = new byte[258];
	private byte[] codeG = new byte[2];
	private byte[] keyL = new byte[0x20];
	private byte[] keyM = new byte[0x20];
	private byte[] keyN = new byte[0x20];
	private byte[] keyO = new byte[0x20];
	private byte[] dataJ = new byte[1024];
	
	public ConfigData() {
		new FileInfo();

		int i = 0;
		for (i = 0; i < 100; i++) {
			ipFilterStarts[i] = new IpAddress();
		}
		for (i = 0; i < 100; i++) {
			ipFilterEnds[i] = new IpAddress();
		}
		macFilterAddresses = new byte[100][];
		for (i = 0; i < 100; i++) {
			macFilterAddresses[i] = new byte[6];
		}
		alertStrings = new byte[0x0A][];
		for (i = 0; i < alertStrings.length; i++) {
			alertStrings[i] = new byte[0x20];
		}
		ddnsHostNames = new byte[0x04][];
		for (i = 0; i < ddnsHostNames.length; i++) {
			ddnsHostNames[i] = new byte[0x40];
		}
		exitMacroNames = new byte[0x0A][];
		for (i = 0; i < 10; i++) {
			exitMacroNames[i] = new byte[0x40];
		}
		tablesE = new byte[0x0A][];
		for (i = 0; i < 10; i++) {
			tablesE[i] = new byte[0x100];
		}
		tablesF = new byte[0x0A][];
		for (i = 0; i < 10; i++) {
			tablesF[i] = new byte[0x08];
		}
	}/*ConfigData*/

	private int readGeneralInfo(byte[] bytes, int p1) {
		generalInfoSize=p1;
		versionMajor = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		versionMinor = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		buildNumber = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		headerType = SysUtil.readShortLE(bytes,p1); // 5
		p1 += 2;
		headerExtra = SysUtil.readShortLE(bytes,p1);
		p1 += 2;
		
		if (this.headerType != 5) return -1;

		System.arraycopy(bytes,p1,deviceName,0,deviceName.length);
		p1+=deviceName.length;
		generalInfoSize=p1-generalInfoSize;
		return p1;
	}/*readGeneralInfo*/

	private int readUsers(byte[] buf, int p1, int count) {
		// size of one user record
		userRecordSize=196;
		users.clear();
		UserAccount user = null;
		for (int i = 0; i < count; i++) {
			user = new UserAccount();
			p1 = user.readFrom(buf,p1);
			users.add(user);
		}
		return p1;
	}

	private int readNetInfo(byte[] bytes, int p1) {
		netInfoSize=p1;
		flags = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		System.arraycopy(bytes,p1,ipv4Address,0,4);
		p1 += 4;
		System.arraycopy(bytes,p1,ipv4SubnetMask,0,4);
		p1 += 4;
		System.arraycopy(bytes,p1,ipv4Gateway,0,4);
		p1 += 4;
		System.arraycopy(bytes,p1,macAddress,0,8);
		p1+=8;
		ipv4AutoDns = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		System.arraycopy(bytes,p1,ipv4PreferredDns,0,4);
		p1 += 4;
		System.arraycopy(bytes,p1,ipv4AlternateDns,0,4);
		p1 += 4;
		virtualMediaPort = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		httpsPort = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		this.programPort = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		this.httpPort = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		modeA = bytes[p1++];
		ipv6Dhcp = bytes[p1++];
		ipv6AutoDns = bytes[p1++];
		ipv6Enabled = bytes[p1++];

		p1 = SysUtil.readIntsBE(bytes,p1,ipv6Address);
		ipv6PrefixLength = SysUtil.readIntLE(bytes,p1);
		p1+=4;
		int next = SysUtil.readIntsBE(bytes,p1,ipv6Gateway);
		next = SysUtil.readIntsBE(bytes,next,ipv6PreferredDns);
		next = SysUtil.readIntsBE(bytes,next,ipv6AlternateDns);
		// the reserved bytes are skipped
		int skip= next + this.reservedA.length;
		netInfoSize=skip-netInfoSize;
		return skip;
	}/*readNetInfo*/

	private int readSecurityInfo(byte[] bytes, int p1) {
		securityInfoSize=p1;
		ipFilterEnabled = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		ipFilterInclude = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		ipFilterCount = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		for (int i = 0; i < 100; i++) {
			p1 = ipFilterStarts[i].read(bytes,p1);
		}
		for (int i = 0; i < 100; i++) {
			p1 = ipFilterEnds[i].read(bytes,p1);
		}
		macFilterEnabled = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		macFilterInclude = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		macFilterCount = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		p1 = SysUtil.copyToChunks(bytes,p1,macFilterAddresses,100,6);
		System.arraycopy(bytes,p1,loginString,0,36);
		p1 += 36;
		// the reserved bytes are skipped
		p1 += reservedB.length;
		securityInfoSize=p1-securityInfoSize;
		return p1;
	}/*readSecurityInfo*/

	private int readAnms(byte[] bytes, int p1) {
		anmsSize=p1;
		radiusEnabled = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		System.arraycopy(bytes,p1,this.radiusPrimaryServer,0,this.radiusPrimaryServer.length);
		p1+=this.radiusPrimaryServer.length;
		radiusPrimaryPort = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		System.arraycopy(bytes,p1,this.radiusAlternateServer,0,this.radiusAlternateServer.length);
		p1+=this.radiusAlternateServer.length;
		this.radiusAlternatePort = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		radiusTimeout = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		this.radiusRetries = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		System.arraycopy(bytes,p1,this.radiusSecret,0,this.radiusSecret.length);
		p1+=radiusSecret.length;
		this.ldapFlags = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		System.arraycopy(bytes,p1,this.ldapServer,0,this.ldapServer.length);
		p1+=this.ldapServer.length;
		this.ldapPort = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		ldapTimeout = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		System.arraycopy(bytes,p1,this.ccServer,0,this.ccServer.length);
		p1+=this.ccServer.length;
		this.ccPort = SysUtil.readIntLE(bytes,p1);
		p1+=4;
		System.arraycopy(bytes,p1,this.ldapAdminDn,0,this.ldapAdminDn.length);
		p1+=this.ldapAdminDn.length;
		System.arraycopy(bytes,p1,this.ldapSearchDn,0,this.ldapSearchDn.length);
		p1+=this.ldapSearchDn.length;
		System.arraycopy(bytes,p1,this.ldapAdminPassword,0,this.ldapAdminPassword.length);
		p1+=this.ldapAdminPassword.length;
		System.arraycopy(bytes,p1,this.ldapAdminGroup,0,this.ldapAdminGroup.length);
		p1+=this.ldapAdminGroup.length;		
		this.useLdaps = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		this.ccEnabled = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		System.arraycopy(bytes,p1,this.dataE,0,this.dataE.length);
		p1+=this.dataE.length;
		anmsSize=p1-anmsSize;
		return p1;
	}/*readAnms*/

	private int readCust(byte[] buf, int skip) {
		int p1 = skip;
		
		custSize=p1-custSize;
		this.clientTimeout = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.allowedLoginFailures = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.loginFailureTimeout = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.icmpEnabled = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.deviceListEnabled = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.multiuserEnabled = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.disableBrowserAuth = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.shareMode = SysUtil.readIntLE(buf,p1);
		p1+=4;
		
		System.arraycopy(buf,p1,this.logServerMac,0,this.logServerMac.length);
		p1+=this.logServerMac.length;
		this.logServerPort = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.sizeB = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.disableAutoSync = buf[p1++];
		this.usbOs = buf[p1++];

		this.forceGrayscale = SysUtil.readShortLE(buf,p1);
		p1+=2;
		this.logServerEnabled = buf[p1++];
		this.loginFailureEnabled = buf[p1++];
		this.lockClientPc = buf[p1++];
		this.lockAccount = buf[p1++];
		this.byteE = buf[p1++];
		System.arraycopy(buf,p1,this.dataF,0,this.dataF.length);
		p1+=this.dataF.length;
		
		custSize=p1-custSize;
		return p1;
	}/*readCust*/

	private int readExtend(byte[] buf, int skip) {
		int p1 = skip;
		
		extendSize=p1-extendSize;
		this.fileMagic = SysUtil.readIntLE(buf,p1);
		p1+=4;
		
		if (0x00004559 != this.fileMagic) return -1;

		System.arraycopy(buf,p1,this.headerPartA,0,this.headerPartA.length);
		p1+=this.headerPartA.length;
		System.arraycopy(buf,p1,this.headerPartB,0,this.headerPartB.length);
		p1+=this.headerPartB.length;
		System.arraycopy(buf,p1,this.headerPartC,0,this.headerPartC.length);
		p1+=this.headerPartC.length;
		this.infoA = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.infoMagic = SysUtil.readIntLE(buf,p1);
		p1+=4;
		
		if (0x00005037 != this.infoMagic) return -1;

		this.transferRate = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.smtpEnabled = buf[p1++];
		this.snmpEnabled = buf[p1++];
		this.syslogEnabled = buf[p1++];
		this.smtpAuth = buf[p1++];
		this.disableLocalAuth = buf[p1++];
		this.usbLanguage = buf[p1++];
		this.multiuserMode = buf[p1++];
		
		System.arraycopy(buf,p1,this.cfgH,0,this.cfgH.length);
		p1+=this.cfgH.length;
		System.arraycopy(buf,p1,smtpServer,0,smtpServer.length);
		p1+=smtpServer.length;
		System.arraycopy(buf,p1,smtpAccount,0,smtpAccount.length);
		p1+=smtpAccount.length;
		System.arraycopy(buf,p1,smtpPassword,0,smtpPassword.length);
		p1+=smtpPassword.length;
		System.arraycopy(buf,p1,smtpFrom,0,smtpFrom.length);
		p1+=smtpFrom.length;
		System.arraycopy(buf,p1,blockK,0,blockK.length);
		p1+=blockK.length;
		this.reportEvents = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.snmpPort = SysUtil.readIntLE(buf,p1);
		p1+=4;
		System.arraycopy(buf,p1,snmpServer,0,snmpServer.length);
		p1+=snmpServer.length;
		System.arraycopy(buf,p1,syslogServer,0,syslogServer.length);
		p1+=syslogServer.length;
		this.syslogPort = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.minUsernameLength = buf[p1++];
		this.minPasswordLength = buf[p1++];
		this.passwordRules = buf[p1++];
		this.disableDuplicateLogin = buf[p1++];
		this.keyboardMouseEncryption = buf[p1++];
		this.videoEncryption = buf[p1++];
		this.virtualMediaEncryption = buf[p1++];
		this.virtualMediaReadWrite = buf[p1++];
		this.disableHttps = buf[p1++];
		this.disableHttp = buf[p1++];
		this.optM = buf[p1++];
		this.browserEnabled = buf[p1++];
		this.telnetPort = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.sshPort = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.optN = buf[p1++];
		this.resetOnExit = buf[p1++];
		this.shortBPad = SysUtil.readShortLE(buf,p1);
		p1+=2;
		this.consoleMode = buf[p1++];
		this.serialPortEnabled = buf[p1++];
		this.baudRate = buf[p1++];
		this.dataBits = buf[p1++];
		this.parity = buf[p1++];
		this.stopBits = buf[p1++];
		this.flowControl = buf[p1++];
		this.flagJ = buf[p1++];
		this.toggleDtr = buf[p1++];
		this.onlineDetectOff = buf[p1++];
		this.crlfTranslation = buf[p1++];
		this.suspendChar = buf[p1++];
		this.timeZone = buf[p1++];
		this.daylightSaving = buf[p1++];
		this.autoAdjustTime = buf[p1++];
		this.preferredTimeServerIndex = buf[p1++];
		this.usePreferredCustomServer = buf[p1++];
		this.useAlternateTimeServer = buf[p1++];
		this.alternateTimeServerIndex = buf[p1++];
		this.useAlternateCustomServer = buf[p1++];
		
		System.arraycopy(buf,p1,addrA,0,addrA.length);
		p1+=addrA.length;
		System.arraycopy(buf,p1,addrB,0,addrB.length);
		p1+=addrB.length;
		this.adjustInterval = SysUtil.readShortLE(buf,p1);
		p1+=2;
		this.oobAccessEnabled = buf[p1++];
		this.dialBackEnabled = buf[p1++];
		System.arraycopy(buf,p1,dialBackPhoneOrPassword,0,dialBackPhoneOrPassword.length);
		p1+=dialBackPhoneOrPassword.length;
		this.flexibleDialBack = buf[p1++];
		this.codeDPad = buf[p1++];

		System.arraycopy(buf,p1,deviceNameExtension,0,deviceNameExtension.length);
		p1+=deviceNameExtension.length;
		this.portA = SysUtil.readShortLE(buf,p1);
		p1+=2;
		this.portB = SysUtil.readShortLE(buf,p1);
		p1+=2;
		this.portC = SysUtil.readShortLE(buf,p1);
		p1+=2;
		System.arraycopy(buf,p1,nameData,0,nameData.length);
		p1+=nameData.length;
		System.arraycopy(buf,p1,preferredCustomServer,0,preferredCustomServer.length);
		p1+=preferredCustomServer.length;
		System.arraycopy(buf,p1,alternateCustomServer,0,alternateCustomServer.length);
		p1+=alternateCustomServer.length;
		System.arraycopy(buf,p1,dataH,0,dataH.length);
		p1+=dataH.length;

		extendSize=p1-extendSize;
		return p1;
	}/*readExtend*/

	private int readBigData(byte[] buf, int skip) {
		int p=skip;

		this.formatTag = SysUtil.readIntLE(buf,p);
		
		if (0x0000424D != this.formatTag && 0x0000424C != this.formatTag)  return -1;
		
		p+=4;

		System.arraycopy(buf,p,selectedExitMacro,0,selectedExitMacro.length);
		p+=selectedExitMacro.length;

		this.exitMacroCount = SysUtil.readIntLE(buf,p);
		p+=4;
		for(int i=0;i<10;i++) {
			System.arraycopy(buf,p,exitMacroNames[i],0,exitMacroNames[i].length);
			p+=exitMacroNames[i].length;
			idsA[i] = SysUtil.readIntLE(buf,p);
			p+=4;
			System.arraycopy(buf,p,tablesE[i],0,tablesE[i].length);
			p+=tablesE[i].length;
			System.arraycopy(buf,p,tablesF[i],0,tablesF[i].length);
			p+=tablesF[i].length;
		}
		System.arraycopy(buf,p,tagB,0,tagB.length);
		p+=tagB.length;
		p = SysUtil.copyToChunks(buf,p,alertStrings,alertStrings.length,alertStrings[0].length);
		this.ddnsEnabled = SysUtil.readIntLE(buf,p);
		p+=4;
		System.arraycopy(buf,p,ddnsUserName,0,ddnsUserName.length);
		p+=ddnsUserName.length;
		System.arraycopy(buf,p,ddnsPassword,0,ddnsPassword.length);
		p+=ddnsPassword.length;
		p = SysUtil.copyToChunks(buf,p,ddnsHostNames,ddnsHostNames.length,ddnsHostNames[0].length);
		this.ddnsService = SysUtil.readIntLE(buf,p);
		p+=4;
		this.ddnsRetryTime = SysUtil.readIntLE(buf,p);
		p+=4;
		this.wanIpMode = SysUtil.readIntLE(buf,p);
		p+=4;
		System.arraycopy(buf,p,blockP,0,blockP.length);
		p+=blockP.length;
		this.dialOutEnabled = buf[p++];
		this.dialOutSchedule = buf[p++];
		this.dialOutInterval = buf[p++];
		this.emergencyDialOutMode = buf[p++];
		this.dialOutSmtpAuth = buf[p++];
		System.arraycopy(buf,p,codeE,0,codeE.length);
		p+=codeE.length;
		System.arraycopy(buf,p,ispPhone,0,ispPhone.length);
		p+=ispPhone.length;
		System.arraycopy(buf,p,ispUsername,0,ispUsername.length);
		p+=ispUsername.length;
		System.arraycopy(buf,p,ispPassword,0,ispPassword.length);
		p+=ispPassword.length;
		System.arraycopy(buf,p,dialOutDailyTime,0,dialOutDailyTime.length);
		p+=dialOutDailyTime.length;
	
		this.pppOnlineTime = SysUtil.readIntLE(buf,p);
		p+=4;
		this.emergencyOnlineTime = SysUtil.readIntLE(buf,p);
		p+=4;
		System.arraycopy(buf,p,dialOutSmtpServer,0,dialOutSmtpServer.length);
		p+=dialOutSmtpServer.length;
		System.arraycopy(buf,p,dialOutEmailFrom,0,dialOutEmailFrom.length);
		p+=dialOutEmailFrom.length;
		System.arraycopy(buf,p,dialOutEmailTo,0,dialOutEmailTo.length);
		p+=dialOutEmailTo.length;
		
		System.arraycopy(buf,p,dialOutAccount,0,dialOutAccount.length);
		p+=dialOutAccount.length;
		System.arraycopy(buf,p,dialOutPassword,0,dialOutPassword.length);
		p+=dialOutPassword.length;
		System.arraycopy(buf,p,keyG,0,keyG.length);
		p+=keyG.length;
		this.flagAb = buf[p++];

		System.arraycopy(buf,p,codeF,0,codeF.length);
		p+=codeF.length;
		System.arraycopy(buf,p,keyH,0,keyH.length);
		p+=keyH.length;
		System.arraycopy(buf,p,keyI,0,keyI.length);
		p+=keyI.length;
		System.arraycopy(buf,p,keyJ,0,keyJ.length);
		p+=keyJ.length;
		System.arraycopy(buf,p,keyK,0,keyK.length);
		p+=keyK.length;
		System.arraycopy(buf,p,ipv6AddressText,0,ipv6AddressText.length);
		p+=ipv6AddressText.length;
		System.arraycopy(buf,p,smtpTo,0,smtpTo.length);
		p+=smtpTo.length;
		
		System.arraycopy(buf,p,codeG,0,codeG.length);
		p+=codeG.length;
		
		// only this format carries the extra blocks
		if (0x0000424D == this.formatTag) {
			System.arraycopy(buf,p,keyL,0,keyL.length);
			p+=keyL.length;
			
			System.arraycopy(buf,p,keyM,0,keyM.length);
			p+=keyM.length;
			
			System.arraycopy(buf,p,keyN,0,keyN.length);
			p+=keyN.length;
			
			System.arraycopy(buf,p,keyO,0,keyO.length);
			p+=keyO.length;
			
			System.arraycopy(buf,p,dataJ,0,dataJ.length);
			p+=dataJ.length;
		}
		
		return p;
	}/*readBigData*/

	public final boolean load(byte[] buf, int skip) {
		byte[] bytes = buf;
		
		int p1=readGeneralInfo(bytes,0);
		if (p1 < 0) {
			return false;
		}
		this.userCount = SysUtil.readIntLE(bytes,p1);
		p1=p1+4;
		p1=readUsers(bytes,p1,this.userCount);
		p1=readNetInfo(bytes,p1);
		p1=readSecurityInfo(bytes,p1);
		p1=readAnms(bytes,p1);
		p1=readCust(bytes,p1);
		p1=readExtend(bytes,p1);
		if (p1 < 0) {
			return false;
		}
		
		System.arraycopy(bytes,p1,this.deviceDateTime,0,this.deviceDateTime.length);
		p1+=this.deviceDateTime.length;

		this.storedBigDataSize = SysUtil.readIntLE(bytes,p1);
		this.bigDataSize=this.storedBigDataSize;
		p1+=4;

		p1=readBigData(bytes,p1);
		if (p1 < 0) {
			return false;
		}
		
		return true;
	}/*load*/
	
	public final int writeTimeSettings(byte[] s, int p1, boolean mode3) {
		s[p1++]=timeZone;
		s[p1++]=daylightSaving;
		s[p1++]=autoAdjustTime;
		s[p1++]=preferredTimeServerIndex;
		s[p1++]=usePreferredCustomServer;
		s[p1++]=useAlternateTimeServer;
		s[p1++]=alternateTimeServerIndex;
		s[p1++]=useAlternateCustomServer;
		
		byte[] first = mode3?preferredCustomServer:addrA;
		System.arraycopy(first,0,s,p1,first.length);
		p1+=first.length;
		byte[] second = mode3?alternateCustomServer:addrB;
		System.arraycopy(second,0,s,p1,second.length);
		p1+=second.length;
		
		SysUtil.writeShortLE(s,p1,adjustInterval);
		p1+=2;
		
		return p1;
	}/*writeTimeSettings*/

	final int writeGeneralInfo(byte[] buf, int p1) {
		SysUtil.writeIntLE(buf,p1,this.versionMajor);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.versionMinor);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.buildNumber);
		p1+=4;
		SysUtil.writeShortLE(buf,p1,this.headerType);
		p1+=2;
		SysUtil.writeShortLE(buf,p1,this.headerExtra);
		p1+=2;
		System.arraycopy(this.deviceName,0,buf,p1,this.deviceName.length);
		p1+=this.deviceName.length;
		return p1;
	}/*writeGeneralInfo*/

	final int writeUsers(byte[] buf, int p) {
		int n = this.users.size();
		this.userCount = n;
		SysUtil.writeIntLE(buf,p,this.userCount);
		p+=4;
		UserAccount user=null;
		for(int i=0;i<n;i++) {
			user = (UserAccount)this.users.get(i);
			p=user.writeTo(buf,p);
		}
		return p;
	}/*writeUsers*/

	final int writeNetInfo(byte[] buf, int p1) {
		SysUtil.writeIntLE(buf,p1,this.flags);
		p1+=4;
		
		System.arraycopy(this.ipv4Address,0,buf,p1,4);
		p1+=4;
		System.arraycopy(this.ipv4SubnetMask,0,buf,p1,4);
		p1+=4;
		System.arraycopy(this.ipv4Gateway,0,buf,p1,4);
		p1+=4;
		System.arraycopy(this.macAddress,0,buf,p1,8);
		p1+=8;
		SysUtil.writeIntLE(buf,p1,this.ipv4AutoDns);
		p1+=4;
		System.arraycopy(this.ipv4PreferredDns,0,buf,p1,4);
		p1+=4;
		System.arraycopy(this.ipv4AlternateDns,0,buf,p1,4);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.virtualMediaPort);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.httpsPort);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.programPort);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.httpPort);
		p1+=4;
		buf[p1++]=(byte)this.modeA;
		buf[p1++]=(byte)this.ipv6Dhcp;
		buf[p1++]=(byte)this.ipv6AutoDns;
		buf[p1++]=(byte)this.ipv6Enabled;

		p1=SysUtil.writeIntsBE(buf,p1,ipv6Address);
		SysUtil.writeIntLE(buf,p1,ipv6PrefixLength);
		p1+=4;
		p1=SysUtil.writeIntsBE(buf,p1,ipv6Gateway);
		p1=SysUtil.writeIntsBE(buf,p1,ipv6PreferredDns);
		p1=SysUtil.writeIntsBE(buf,p1,ipv6AlternateDns);
		SysUtil.zeroFill(buf,p1,this.reservedA.length,0);
		p1+=reservedA.length;

		return p1;
	}/*writeNetInfo*/

	final int writeSecurityInfo(byte[] buf, int p1) {
		SysUtil.writeIntLE(buf,p1,this.ipFilterEnabled);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.ipFilterInclude);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.ipFilterCount);
		p1+=4;
		for (int i = 0; i < 100; i++) {
			p1 = ipFilterStarts[i].write(buf,p1);
		}
		for (int i = 0; i < 100; i++) {
			p1 = ipFilterEnds[i].write(buf,p1);
		}
		SysUtil.writeIntLE(buf,p1,this.macFilterEnabled);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.macFilterInclude);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.macFilterCount);
		p1+=4;
		p1 = SysUtil.joinChunks(macFilterAddresses,100,6,buf,p1);
		System.arraycopy(loginString,0,buf,p1,36);
		p1+=36;
		SysUtil.zeroFill(buf,p1,this.reservedB.length,0);
		p1+=reservedB.length;

		return p1;
	}/*writeSecurityInfo*/

	final int writeAnms(byte[] buf, int p1) {
		SysUtil.writeIntLE(buf,p1,radiusEnabled);
		p1+=4;
		System.arraycopy(radiusPrimaryServer,0,buf,p1,radiusPrimaryServer.length);
		p1+=radiusPrimaryServer.length;
		SysUtil.writeIntLE(buf,p1,this.radiusPrimaryPort);
		p1+=4;
		System.arraycopy(radiusAlternateServer,0,buf,p1,radiusAlternateServer.length);
		p1+=radiusAlternateServer.length;
		SysUtil.writeIntLE(buf,p1,this.radiusAlternatePort);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.radiusTimeout);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.radiusRetries);
		p1+=4;
		System.arraycopy(radiusSecret,0,buf,p1,radiusSecret.length);
		p1+=radiusSecret.length;
		SysUtil.writeIntLE(buf,p1,this.ldapFlags);
		p1+=4;
		System.arraycopy(ldapServer,0,buf,p1,ldapServer.length);
		p1+=ldapServer.length;
		SysUtil.writeIntLE(buf,p1,this.ldapPort);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.ldapTimeout);
		p1+=4;
		System.arraycopy(ccServer,0,buf,p1,ccServer.length);
		p1+=ccServer.length;
		SysUtil.writeIntLE(buf,p1,this.ccPort);
		p1+=4;
		System.arraycopy(ldapAdminDn,0,buf,p1,ldapAdminDn.length);
		p1+=ldapAdminDn.length;
		System.arraycopy(ldapSearchDn,0,buf,p1,ldapSearchDn.length);
		p1+=ldapSearchDn.length;
		System.arraycopy(ldapAdminPassword,0,buf,p1,ldapAdminPassword.length);
		p1+=ldapAdminPassword.length;
		System.arraycopy(ldapAdminGroup,0,buf,p1,ldapAdminGroup.length);
		p1+=ldapAdminGroup.length;
		SysUtil.writeIntLE(buf,p1,this.useLdaps);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.ccEnabled);
		p1+=4;
		System.arraycopy(dataE,0,buf,p1,dataE.length);
		p1+=dataE.length;

		return p1;
	}/*writeAnms*/

	final int writeCust(byte[] buf, int p1) {
		SysUtil.writeIntLE(buf,p1,clientTimeout);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,allowedLoginFailures);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,loginFailureTimeout);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,icmpEnabled);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,deviceListEnabled);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,multiuserEnabled);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,disableBrowserAuth);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,shareMode);
		p1+=4;
		System.arraycopy(logServerMac,0,buf,p1,logServerMac.length);
		p1+=logServerMac.length;
		SysUtil.writeIntLE(buf,p1,logServerPort);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,sizeB);
		p1+=4;
		buf[p1++]=disableAutoSync;
		buf[p1++]=usbOs;
		SysUtil.writeShortLE(buf,p1,forceGrayscale);
		p1+=2;
		buf[p1++]=logServerEnabled;
		buf[p1++]=loginFailureEnabled;
		buf[p1++]=lockClientPc;
		buf[p1++]=lockAccount;
		buf[p1++]=byteE;
		System.arraycopy(dataF,0,buf,p1,dataF.length);
		p1+=dataF.length;
		return p1;
	}/*writeCust*/

	final int writeExtend(byte[] buf, int p1) {
		SysUtil.writeIntLE(buf,p1,fileMagic);
		p1+=4;
		System.arraycopy(headerPartA,0,buf,p1,headerPartA.length);
		p1+=headerPartA.length;
		System.arraycopy(headerPartB,0,buf,p1,headerPartB.length);
		p1+=headerPartB.length;
		System.arraycopy(headerPartC,0,buf,p1,headerPartC.length);
		p1+=headerPartC.length;
		SysUtil.writeIntLE(buf,p1,infoA);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,infoMagic);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,transferRate);
		p1+=4;

		buf[p1++]=smtpEnabled;
		buf[p1++]=snmpEnabled;
		buf[p1++]=syslogEnabled;
		buf[p1++]=smtpAuth;
		buf[p1++]=disableLocalAuth;
		buf[p1++]=usbLanguage;
		buf[p1++]=multiuserMode;

		System.arraycopy(cfgH,0,buf,p1,cfgH.length);
		p1+=cfgH.length;
		System.arraycopy(smtpServer,0,buf,p1,smtpServer.length);
		p1+=smtpServer.length;
		System.arraycopy(smtpAccount,0,buf,p1,smtpAccount.length);
		p1+=smtpAccount.length;
		System.arraycopy(smtpPassword,0,buf,p1,smtpPassword.length);
		p1+=smtpPassword.length;
		System.arraycopy(smtpFrom,0,buf,p1,smtpFrom.length);
		p1+=smtpFrom.length;
		System.arraycopy(blockK,0,buf,p1,blockK.length);
		p1+=blockK.length;
		SysUtil.writeIntLE(buf,p1,this.reportEvents);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.snmpPort);
		p1+=4;
		System.arraycopy(snmpServer,0,buf,p1,snmpServer.length);
		p1+=snmpServer.length;
		System.arraycopy(syslogServer,0,buf,p1,syslogServer.length);
		p1+=syslogServer.length;
		SysUtil.writeIntLE(buf,p1,this.syslogPort);
		p1+=4;
		buf[p1++]=minUsernameLength;
		buf[p1++]=minPasswordLength;
		buf[p1++]=passwordRules;
		buf[p1++]=disableDuplicateLogin;
		buf[p1++]=keyboardMouseEncryption;
		buf[p1++]=videoEncryption;
		buf[p1++]=virtualMediaEncryption;
		buf[p1++]=virtualMediaReadWrite;
		buf[p1++]=disableHttps;
		buf[p1++]=disableHttp;
		buf[p1++]=optM;
		buf[p1++]=browserEnabled;
		SysUtil.writeIntLE(buf,p1,this.telnetPort);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.sshPort);
		p1+=4;
		buf[p1++]=optN;
		buf[p1++]=resetOnExit;
		SysUtil.writeShortLE(buf,p1,this.shortBPad);
		p1+=2;
		buf[p1++]=consoleMode;
		buf[p1++]=serialPortEnabled;
		buf[p1++]=baudRate;
		buf[p1++]=dataBits;
		buf[p1++]=parity;
		buf[p1++]=stopBits;
		buf[p1++]=flowControl;
		buf[p1++]=flagJ;
		buf[p1++]=toggleDtr;
		buf[p1++]=onlineDetectOff;
		buf[p1++]=crlfTranslation;
		buf[p1++]=suspendChar;
		p1=writeTimeSettings(buf,p1,false);
		buf[p1++]=oobAccessEnabled;
		buf[p1++]=dialBackEnabled;
		System.arraycopy(dialBackPhoneOrPassword,0,buf,p1,dialBackPhoneOrPassword.length);
		p1+=dialBackPhoneOrPassword.length;
		
		buf[p1++]=flexibleDialBack;
		buf[p1++]=(byte)codeDPad;

		System.arraycopy(deviceNameExtension,0,buf,p1,deviceNameExtension.length);
		p1+=deviceNameExtension.length;
		SysUtil.writeShortLE(buf,p1,this.portA);
		p1+=2;
		SysUtil.writeShortLE(buf,p1,this.portB);
		p1+=2;
		SysUtil.writeShortLE(buf,p1,this.portC);
		p1+=2;
		System.arraycopy(nameData,0,buf,p1,nameData.length);
		p1+=nameData.length;
		System.arraycopy(preferredCustomServer,0,buf,p1,preferredCustomServer.length);
		p1+=preferredCustomServer.length;
		System.arraycopy(alternateCustomServer,0,buf,p1,alternateCustomServer.length);
		p1+=alternateCustomServer.length;
		System.arraycopy(dataH,0,buf,p1,dataH.length);
		p1+=dataH.length;
		return p1;
	}/*writeExtend*/

	final int writeBigData(byte[] buf, int p1) {
		// p2 counts the written section bytes, without the leading size field
		int p2=0;
		
		SysUtil.writeIntLE(buf,p1,storedBigDataSize);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,formatTag);
		p1+=4;p2+=4;
		System.arraycopy(selectedExitMacro,0,buf,p1,selectedExitMacro.length);
		p1+=selectedExitMacro.length;p2+=selectedExitMacro.length;
		SysUtil.writeIntLE(buf,p1,exitMacroCount);
		p1+=4;p2+=4;
		for(int i=0;i<10;i++) {
			System.arraycopy(exitMacroNames[i],0,buf,p1,exitMacroNames[i].length);
			p1+=exitMacroNames[i].length;p2+=exitMacroNames[i].length;
			SysUtil.writeIntLE(buf,p1,idsA[i]);
			p1+=4;p2+=4;
			System.arraycopy(tablesE[i],0,buf,p1,tablesE[i].length);
			p1+=tablesE[i].length;p2+=tablesE[i].length;
			System.arraycopy(tablesF[i],0,buf,p1,tablesF[i].length);
			p1+=tablesF[i].length;p2+=tablesF[i].length;
		}
		System.arraycopy(tagB,0,buf,p1,tagB.length);
		p1+=tagB.length;p2+=tagB.length;
		int skip = SysUtil.joinChunks(alertStrings,alertStrings.length,alertStrings[0].length,buf, p1); p2+=skip-p1; p1 = skip; 
		SysUtil.writeIntLE(buf,p1,ddnsEnabled);
		p1+=4;p2+=4;
		System.arraycopy(ddnsUserName,0,buf,p1,ddnsUserName.length);
		p1+=ddnsUserName.length;p2+=ddnsUserName.length;
		System.arraycopy(ddnsPassword,0,buf,p1,ddnsPassword.length);
		p1+=ddnsPassword.length;p2+=ddnsPassword.length;
		skip = SysUtil.joinChunks(ddnsHostNames,ddnsHostNames.length,ddnsHostNames[0].length,buf, p1); p2+=skip-p1; p1 = skip; 
		SysUtil.writeIntLE(buf,p1,ddnsService);
		p1+=4;p2+=4;
		SysUtil.writeIntLE(buf,p1,ddnsRetryTime);
		p1+=4;p2+=4;
		SysUtil.writeIntLE(buf,p1,wanIpMode);
		p1+=4;p2+=4;
		System.arraycopy(blockP,0,buf,p1,blockP.length);
		p1+=blockP.length;p2+=blockP.length;
		buf[p1++]=dialOutEnabled;p2++;
		buf[p1++]=dialOutSchedule;p2++;
		buf[p1++]=dialOutInterval;p2++;
		buf[p1++]=emergencyDialOutMode;p2++;
		buf[p1++]=dialOutSmtpAuth;p2++;
		System.arraycopy(codeE,0,buf,p1,codeE.length);
		p1+=codeE.length;p2+=codeE.length;
		System.arraycopy(ispPhone,0,buf,p1,ispPhone.length);
		p1+=ispPhone.length;p2+=ispPhone.length;
		System.arraycopy(ispUsername,0,buf,p1,ispUsername.length);
		p1+=ispUsername.length;p2+=ispUsername.length;
		System.arraycopy(ispPassword,0,buf,p1,ispPassword.length);
		p1+=ispPassword.length;p2+=ispPassword.length;
		System.arraycopy(dialOutDailyTime,0,buf,p1,dialOutDailyTime.length);
		p1+=dialOutDailyTime.length;p2+=dialOutDailyTime.length;
		SysUtil.writeIntLE(buf,p1,pppOnlineTime);
		p1+=4;p2+=4;
		SysUtil.writeIntLE(buf,p1,emergencyOnlineTime);
		p1+=4;p2+=4;
		System.arraycopy(dialOutSmtpServer,0,buf,p1,dialOutSmtpServer.length);
		p1+=dialOutSmtpServer.length;p2+=dialOutSmtpServer.length;
		System.arraycopy(dialOutEmailFrom,0,buf,p1,dialOutEmailFrom.length);
		p1+=dialOutEmailFrom.length;p2+=dialOutEmailFrom.length;
		System.arraycopy(dialOutEmailTo,0,buf,p1,dialOutEmailTo.length);
		p1+=dialOutEmailTo.length;p2+=dialOutEmailTo.length;
		System.arraycopy(dialOutAccount,0,buf,p1,dialOutAccount.length);
		p1+=dialOutAccount.length;p2+=dialOutAccount.length;
		System.arraycopy(dialOutPassword,0,buf,p1,dialOutPassword.length);
		p1+=dialOutPassword.length;p2+=dialOutPassword.length;
		System.arraycopy(keyG,0,buf,p1,keyG.length);
		p1+=keyG.length;p2+=keyG.length;
		buf[p1++]=flagAb;p2++;
		System.arraycopy(codeF,0,buf,p1,codeF.length);
		p1+=codeF.length;p2+=codeF.length;

		System.arraycopy(keyH,0,buf,p1,keyH.length);
		p1+=keyH.length;p2+=keyH.length;
		System.arraycopy(keyI,0,buf,p1,keyI.length);
		p1+=keyI.length;p2+=keyI.length;
		System.arraycopy(keyJ,0,buf,p1,keyJ.length);
		p1+=keyJ.length;p2+=keyJ.length;
		System.arraycopy(keyK,0,buf,p1,keyK.length);
		p1+=keyK.length;p2+=keyK.length;
		System.arraycopy(ipv6AddressText,0,buf,p1,ipv6AddressText.length);
		p1+=ipv6AddressText.length;p2+=ipv6AddressText.length;

		System.arraycopy(smtpTo,0,buf,p1,smtpTo.length);
		p1+=smtpTo.length;p2+=smtpTo.length;
		
		System.arraycopy(codeG,0,buf,p1,codeG.length);
		p1+=codeG.length;p2+=codeG.length;
		
		if (0x0000424D == this.formatTag) {
			System.arraycopy(keyL,0,buf,p1,keyL.length);
			p1+=keyL.length;p2+=keyL.length;
			System.arraycopy(keyM,0,buf,p1,keyM.length);
			p1+=keyM.length;p2+=keyM.length;
			System.arraycopy(keyN,0,buf,p1,keyN.length);
			p1+=keyN.length;p2+=keyN.length;
			System.arraycopy(keyO,0,buf,p1,keyO.length);
			p1+=keyO.length;p2+=keyO.length;
			System.arraycopy(dataJ,0,buf,p1,dataJ.length);
			p1+=dataJ.length;p2+=dataJ.length;
		}
		// pad up to the stored section size
		if (this.storedBigDataSize > p2) {
			p1+=this.storedBigDataSize-p2;
		}
		return p1;
	}/*writeBigData*/

	public final int save(byte[] s) {
		int p1=writeGeneralInfo(s,0);
		p1=writeUsers(s,p1);
		p1=writeNetInfo(s,p1);
		p1=writeSecurityInfo(s,p1);
		p1=writeAnms(s,p1);
		p1=writeCust(s,p1);
		p1=writeExtend(s,p1);
		p1=writeBigData(s,p1);
		
		return p1;
	}/*save*/

	static int writeStrings(byte[] s, int p1, String[] strings) {
		for (int i = 0; i < strings.length; i++) {
			int n = strings[i].length();
			SysUtil.copyStringTo(strings[i],s,p1,n);
			p1+=n;
			
			if (i%2 == 1) s[p1++] = 0x00;
		}
		
		return p1;
	}

	static int writeChecksum(byte[] s, int p1, long checksum) {
		// write checksum header
		SysUtil.copyStringTo("Checksum=",s,p1,9);
		p1+=9;
		
		// write checksum
		String strChecksum = ""+checksum;
		int n = strChecksum.length();
		SysUtil.copyStringTo(strChecksum,s,p1,n);
		p1+=n;
		
		s[p1++] = 0x00;
		
		return p1;
	}/*writeChecksum*/
	
	private static void copyBytes(byte[] src, byte[] dst) {
		System.arraycopy(src,0,dst,0,src.length);
	}

	public final long restoreBackup(int flags, byte[] bytes, int count , String string3) {
		byte[] buf = new byte[count];
		int length = ConfigCrypto.decode(bytes,count,buf,string3.getBytes());
		if (length <= 0) {
			return length;
		}
		
		if ((flags & 4) != 0) {
			flags = 130818;
		}
		
		String[] table = {
			"Name=","Users",
			"Ver=","V200",
			"Type=","Binary",
			"Len="," "
		};
		
		int n = 0;

		ConfigData conf = new ConfigData();

		while (n < length) {
			// read section header
			int pos = n;
			for (int i = 0; i < table.length; i += 2) {
				int l = table[i].length();
				if (false==SysUtil.regionMatches(table[i].getBytes(),0,buf,pos,l)) {
					pos = -1;
					break;
				}
				pos+=l;
				table[i+1] = SysUtil.bytesToString(buf,pos,buf.length);
				pos+=(table[i+1].getBytes().length+1);
			}
			if (pos < 0) {
				return -1;
			}
			// skip the bytes between the header and the section data
			pos = pos + 5;
			
			// check format
			if (!table[3].equals("V200")) {
				return -1;
			}
			
			int len = Integer.parseInt(table[7]);
			if (len < 0) {
				return -1;
			}

			long checksum = (int)ConfigCrypto.checksum(buf,pos,len);
			n = pos + len + 1;
			
			// verify checksum
			if (false==SysUtil.regionMatches("Checksum=".getBytes(),0,buf,n,9)) {
				return -1;
			}
			n = n + 9;
			String strChecksum = SysUtil.bytesToString(buf,n,buf.length);
			n = n + strChecksum.length();
			if (checksum != Integer.parseInt(strChecksum)) {
				return -1;
			}
			n = n + 1;
			
			// read section data
			if (table[1].equals("Users")) {
				conf.userCount = len / this.userRecordSize;
				conf.readUsers(buf,pos,conf.userCount);
			} else
			// read general info
			if (table[1].equals("GeneralInfo")) {
				if (conf.readGeneralInfo(buf,pos) < 0) return -1;
			} else
			// read net info
			if (table[1].equals("NetInfo")) {
				conf.readNetInfo(buf,pos);
			} else
			// read security info
			if (table[1].equals("SecurityInfo")) {
				conf.readSecurityInfo(buf,pos);
			} else
			// read anms
			if (table[1].equals("ANMS")) {
				conf.readAnms(buf,pos);
			} else
			if (table[1].equals("Cust")) {
				conf.readCust(buf,pos);
			} else
			// read extend
			if (table[1].equals("Extend")) {
				if (conf.readExtend(buf,pos) < 0) return -1;
			} else
			// read binary data
			if (table[1].equals("BigData")) {
				if (conf.readBigData(buf,pos) < 0) return -1;
			}
		} 
		
		// update user list
		if ((flags & 2) != 0) {
			this.userCount = conf.userCount;
			this.users.clear();
			this.users = (Vector)conf.users.clone();
		}
		
		// update general config
		if ((flags & 0x100) != 0) {
			this.versionMajor = conf.versionMajor;
			this.versionMinor = conf.versionMinor;
			this.buildNumber = conf.buildNumber;
			this.headerType = conf.headerType;
			this.headerExtra = conf.headerExtra;
			copyBytes(conf.deviceName,this.deviceName);
			copyBytes(conf.deviceNameExtension,this.deviceNameExtension);
		}
		
		if ((flags & 0x200) != 0) {
			this.programPort = conf.programPort;
			this.virtualMediaPort = conf.virtualMediaPort;
			this.httpsPort = conf.httpsPort;
			this.httpPort = conf.httpPort;
			this.telnetPort = conf.telnetPort;
			this.sshPort = conf.sshPort;
		}
		
		if ((flags & 0x400) != 0) {
			this.ipv6Enabled = conf.ipv6Enabled;
			this.flags &= (0xFFFFFFFF-0x00000001);
			this.flags |= (conf.flags & 0x00000001);
			copyBytes(conf.ipv4Address,this.ipv4Address);
			copyBytes(conf.ipv4SubnetMask,this.ipv4SubnetMask);
			copyBytes(conf.ipv4Gateway,this.ipv4Gateway);
			this.flagAb = conf.flagAb;
			copyBytes(conf.keyH,this.keyH);
			copyBytes(conf.keyI,this.keyI);
			copyBytes(conf.keyJ,this.keyJ);
			this.ipv6Dhcp = conf.ipv6Dhcp;
			System.arraycopy(conf.ipv6Address,0,this.ipv6Address,0,4);
			System.arraycopy(conf.ipv6Gateway,0,this.ipv6Gateway,0,4);
			this.ipv6PrefixLength = conf.ipv6PrefixLength;
		}
		
		if ((flags & 0x800) != 0) {
			this.ipv4AutoDns = conf.ipv4AutoDns;
			copyBytes(conf.ipv4PreferredDns,this.ipv4PreferredDns);
			copyBytes(conf.ipv4AlternateDns,this.ipv4AlternateDns);
			this.ipv6AutoDns = conf.ipv6AutoDns;
			System.arraycopy(conf.ipv6PreferredDns,0,this.ipv6PreferredDns,0,4);
			System.arraycopy(conf.ipv6AlternateDns,0,this.ipv6AlternateDns,0,4);
		}
		
		// update access rules
		if ((flags & 0x1000) != 0) {
			this.ipFilterEnabled = conf.ipFilterEnabled;
			this.ipFilterInclude = conf.ipFilterInclude;
			this.ipFilterCount = conf.ipFilterCount;
			for (int i = 0; i < conf.ipFilterCount; i++) {
				this.ipFilterStarts[i].copyFrom(conf.ipFilterStarts[i]);
				this.ipFilterEnds[i].copyFrom(conf.ipFilterEnds[i]);
			}
			this.macFilterEnabled = conf.macFilterEnabled;
			this.macFilterInclude = conf.macFilterInclude;
			this.macFilterCount = conf.macFilterCount;
			for (int i = 0; i < conf.macFilterCount; i++) {
				copyBytes(conf.macFilterAddresses[i],this.macFilterAddresses[i]);
			}
			copyBytes(conf.loginString,this.loginString);
			this.minUsernameLength = conf.minUsernameLength;
			this.minPasswordLength = conf.minPasswordLength;
			this.disableDuplicateLogin = conf.disableDuplicateLogin;
			this.passwordRules = conf.passwordRules;
			this.loginFailureEnabled = conf.loginFailureEnabled;
			this.lockAccount = conf.lockAccount;
			this.byteE = conf.byteE;
			this.lockClientPc = conf.lockClientPc;
			this.allowedLoginFailures = conf.allowedLoginFailures;
			this.loginFailureTimeout = conf.loginFailureTimeout;
			this.keyboardMouseEncryption = conf.keyboardMouseEncryption;
			this.videoEncryption = conf.videoEncryption;
			this.virtualMediaEncryption = conf.virtualMediaEncryption;
			this.virtualMediaReadWrite = conf.virtualMediaReadWrite;
			this.disableHttps = conf.disableHttps;
			this.browserEnabled = conf.browserEnabled;
			this.disableHttp = conf.disableHttp;
			this.optM = conf.optM;
			this.disableBrowserAuth = conf.disableBrowserAuth;
		}
		
		if ((flags & 0x2000) != 0) {
			this.flags &= (0xFFFFFFFF-0x00000006);
			this.flags |= (conf.flags & 0x00000006);
			copyBytes(conf.smtpServer,this.smtpServer);
			copyBytes(conf.smtpAccount,this.smtpAccount);
			copyBytes(conf.smtpPassword,this.smtpPassword);
			copyBytes(conf.smtpFrom,this.smtpFrom);
			copyBytes(conf.smtpTo,this.smtpTo);
			this.smtpEnabled = conf.smtpEnabled;
			this.smtpAuth = conf.smtpAuth;
			this.reportEvents = conf.reportEvents;
			this.logServerEnabled = conf.logServerEnabled;
			copyBytes(conf.logServerMac,this.logServerMac);
			this.logServerPort = conf.logServerPort;
			this.snmpEnabled = conf.snmpEnabled;
			copyBytes(conf.snmpServer,this.snmpServer);
			this.snmpPort = conf.snmpPort;
			this.syslogEnabled = conf.syslogEnabled;
			copyBytes(conf.syslogServer,this.syslogServer);
			this.syslogPort = conf.syslogPort;
			this.disableLocalAuth = conf.disableLocalAuth;
			copyBytes(conf.radiusPrimaryServer,this.radiusPrimaryServer);
			this.radiusEnabled = conf.radiusEnabled;
			this.radiusPrimaryPort = conf.radiusPrimaryPort;
			copyBytes(conf.radiusAlternateServer,this.radiusAlternateServer);
			this.radiusAlternatePort = conf.radiusAlternatePort;
			this.radiusTimeout = conf.radiusTimeout;
			this.radiusRetries = conf.radiusRetries;
			copyBytes(conf.radiusSecret,this.radiusSecret);
			this.ldapFlags = conf.ldapFlags;
			copyBytes(conf.ldapServer,this.ldapServer);
			this.ldapPort = conf.ldapPort;
			this.ldapTimeout = conf.ldapTimeout;
			copyBytes(conf.ccServer,this.ccServer);
			this.ccPort = conf.ccPort;
			copyBytes(conf.ldapAdminDn,this.ldapAdminDn);
			copyBytes(conf.ldapSearchDn,this.ldapSearchDn);
			copyBytes(conf.ldapAdminPassword,this.ldapAdminPassword);
			copyBytes(conf.ldapAdminGroup,this.ldapAdminGroup);
			this.ccEnabled = conf.ccEnabled;
			this.useLdaps = conf.useLdaps;
			this.ddnsEnabled = conf.ddnsEnabled;
			copyBytes(conf.ddnsUserName,this.ddnsUserName);
			copyBytes(conf.ddnsPassword,this.ddnsPassword);
			copyBytes(conf.blockP,this.blockP);
			for (int i = 0; i < ddnsHostNames.length; i++) {
				copyBytes(conf.ddnsHostNames[i],this.ddnsHostNames[i]);
			}
			this.ddnsService = conf.ddnsService;
			this.ddnsRetryTime = conf.ddnsRetryTime;
			this.wanIpMode = conf.wanIpMode;
		}
		
		if ((flags & 0x4000) != 0) {
			this.clientTimeout = conf.clientTimeout;
			this.icmpEnabled = conf.icmpEnabled;
			this.deviceListEnabled = conf.deviceListEnabled;
			this.multiuserEnabled = conf.multiuserEnabled;
			this.forceGrayscale = conf.forceGrayscale;
			this.disableAutoSync = conf.disableAutoSync;
			this.usbOs = conf.usbOs;
			this.usbLanguage = conf.usbLanguage;
			this.multiuserMode = conf.multiuserMode;
			this.shareMode = conf.shareMode;
			copyBytes(conf.selectedExitMacro,this.selectedExitMacro);
			this.exitMacroCount = conf.exitMacroCount;
			this.resetOnExit = conf.resetOnExit;
			this.shortBPad = conf.shortBPad;
			this.portA = conf.portA;
			this.portB = conf.portB;
			this.portC = conf.portC;
			copyBytes(conf.keyL,this.keyL);
			copyBytes(conf.keyM,this.keyM);
			copyBytes(conf.keyN,this.keyN);
			copyBytes(conf.keyO,this.keyO);
			for (int i = 0; i < exitMacroNames.length; i++) {
				copyBytes(conf.exitMacroNames[i],this.exitMacroNames[i]);
				copyBytes(conf.tablesE[i],this.tablesE[i]);
			}
			SysUtil.copyInts(conf.idsA,0,this.idsA,0,this.idsA.length);
		}
		
		if ((flags & 0x8000) != 0) {
			this.consoleMode = conf.consoleMode;
			this.flowControl = conf.flowControl;
			this.serialPortEnabled = conf.serialPortEnabled;
			this.baudRate = conf.baudRate;
			this.parity = conf.parity;
			this.dataBits = conf.dataBits;
			this.stopBits = conf.stopBits;
			this.onlineDetectOff = conf.onlineDetectOff;
			this.crlfTranslation = conf.crlfTranslation;
			this.suspendChar = conf.suspendChar;
			this.toggleDtr = conf.toggleDtr;
			for (int i = 0; i < conf.alertStrings.length; i++) {
				copyBytes(conf.alertStrings[i],this.alertStrings[i]);
			}
			this.oobAccessEnabled = conf.oobAccessEnabled;
			this.dialBackEnabled = conf.dialBackEnabled;
			this.flexibleDialBack = conf.flexibleDialBack;
			copyBytes(conf.dialBackPhoneOrPassword,this.dialBackPhoneOrPassword);
			this.dialOutEnabled = conf.dialOutEnabled;
			this.dialOutSchedule = conf.dialOutSchedule;
			this.dialOutInterval = conf.dialOutInterval;
			this.emergencyDialOutMode = conf.emergencyDialOutMode;
			this.dialOutSmtpAuth = conf.dialOutSmtpAuth;
			copyBytes(conf.codeE,this.codeE);
			copyBytes(conf.ispPhone,this.ispPhone);
			copyBytes(conf.ispUsername,this.ispUsername);
			copyBytes(conf.ispPassword,this.ispPassword);
			copyBytes(conf.dialOutDailyTime,this.dialOutDailyTime);
			this.pppOnlineTime = conf.pppOnlineTime;
			this.emergencyOnlineTime = conf.emergencyOnlineTime;
			copyBytes(conf.dialOutSmtpServer,this.dialOutSmtpServer);
			copyBytes(conf.dialOutEmailFrom,this.dialOutEmailFrom);
			copyBytes(conf.dialOutEmailTo,this.dialOutEmailTo);
			copyBytes(conf.dialOutAccount,this.dialOutAccount);
			copyBytes(conf.dialOutPassword,this.dialOutPassword);
			copyBytes(conf.keyG,this.keyG);
		}
		
		if ((flags & 0x10000) != 0) {
			this.timeZone = conf.timeZone;
			this.daylightSaving = conf.daylightSaving;
			this.autoAdjustTime = conf.autoAdjustTime;
			this.preferredTimeServerIndex = conf.preferredTimeServerIndex;
			this.usePreferredCustomServer = conf.usePreferredCustomServer;
			this.useAlternateTimeServer = conf.useAlternateTimeServer;
			this.alternateTimeServerIndex = conf.alternateTimeServerIndex;
			this.useAlternateCustomServer = conf.useAlternateCustomServer;
			copyBytes(conf.preferredCustomServer,this.preferredCustomServer);
			copyBytes(conf.alternateCustomServer,this.alternateCustomServer);
			this.adjustInterval = conf.adjustInterval;
		}
		
		return length;
	}/*restoreBackup*/

	public final String getFirmwareVersion() {
		String buildNumber = ""+this.buildNumber;
		if (buildNumber.length() == 1) {
			buildNumber = "00"+buildNumber;
		} else if (buildNumber.length() == 2) {
			buildNumber = "0"+buildNumber;
		}
		return "V"+this.versionMajor+"."+this.versionMinor+"."+buildNumber;
	}

	public final boolean isIpv4Dhcp() {
		if ((this.flags & 0x00000001) != 0) {
			return true;
		}
		return false;
	}

	public final void setIpv4Dhcp(boolean value) {
		if (value) {
			this.flags |= 0x00000001;
		} else {
			this.flags &= (0xFFFFFFFF-0x00000001);
		}
	}

	public final void setIpv6Dhcp(boolean value) {
		if (value) {
			this.ipv6Dhcp |= 0x00000001;
		} else {
			this.ipv6Dhcp &= (0xFFFFFFFF-0x00000001);
		}
	}

	public final int getIpInstallerMode() {
		return (this.flags >> 1) & 0x00000003;
	}

	public final void setIpInstallerMode(int mode) {
		int a = (((mode) & 0x00000003) << 1);
		this.flags &= (0xFFFFFFFF-(0x00000003 << 1));
		this.flags |= a;
	}
	
	public final void setDeviceName(byte[] key) {
		SysUtil.zeroFill(this.deviceNameExtension,0,this.deviceNameExtension.length,0x00);
		SysUtil.zeroFill(this.deviceName,0,this.deviceName.length,0x00);
		if (key.length < this.deviceName.length) {
			System.arraycopy(key,0,this.deviceName,0,key.length);
			return;
		}
		// long keys: the marker tells that the rest of the key continues in deviceNameExtension
		SysUtil.writeShortBE(this.deviceNameExtension,0,61937);
		System.arraycopy(key,0,this.deviceName,0,this.deviceName.length-1);
		System.arraycopy(key,this.deviceName.length-1,this.deviceNameExtension,2,key.length - (this.deviceName.length - 1));
	}/*setDeviceName*/
	
	public final byte[] getDeviceName() {
		byte[] key = new byte[64];
		System.arraycopy(this.deviceName,0,key,0,this.deviceName.length);
		int offset = this.deviceName.length-1;
		int check = SysUtil.readShortBE(this.deviceNameExtension,0);
		if (check == 61937) {
			System.arraycopy(this.deviceNameExtension,2,key,offset,this.deviceNameExtension.length-2);
		}
		return key;
	}
}/*class ConfigData*/
