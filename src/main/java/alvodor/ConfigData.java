package alvodor;

import java.util.Vector;

public final class ConfigData {
	int markA, markB, markC, markD, markE, markF, markG, markH;
	
	private int versionMajor;
	private int versionMinor;
	private int buildNumber;
	private int headerType;
	private int headerExtra;
	private byte[] headerKey = new byte[20];
	
	int userCount;
	Vector users = new Vector();
	
	private int flags;
	byte[] ownerIdA = new byte[4];
	byte[] ownerIdB = new byte[4];
	byte[] ownerIdC = new byte[4];
	byte[] ownerToken = new byte[8];
	int ownerFlags;
	byte[] ownerIdD = new byte[4];
	byte[] ownerIdE = new byte[4];
	
	int timeoutA, timeoutB;
	int limitA, limitB;
	private int modeA;
	int modeB;
	int modeC;
	int modeD;
	int[] countsA = new int[4];
	int countA;
	int[] tablesA = new int[4];
	int[] tablesB = new int[4];
	int[] tablesC = new int[4];
	private byte[] reservedA = new byte[16];
	
	int rulesCount, rulesVersion, rulesLimit;
	IpAddress[] rulesA = new IpAddress[100];
	IpAddress[] rulesB = new IpAddress[100];
	
	int ipA;
	int ipB;
	int ipC;
	
	byte[][] keyTable;
	byte[] keyBlob = new byte[0x24];
	private byte[] reservedB = new byte[16];
	int extentA;
	byte[] blockA = new byte[0x30];
	int offsetA;
	byte[] blockB = new byte[0x30];
	int blockC;
	int offsetB;
	int offsetC;
	byte[] blockD = new byte[0x44];
	int blockE;
	byte[] offsetE = new byte[0x30];
	int offsetF; 
	int offsetG;
	byte[] blockF = new byte[0x30];
	int blockG;
	byte[] dataA = new byte[0x104];
	byte[] dataB = new byte[0x104];
	byte[] dataC = new byte[0x24];
	byte[] dataD = new byte[32];
	int countB, countC;
	private byte[] dataE = new byte[512];
	
	int statA, statB, statC, statD, statE, statF, statG, statH;
	byte[] tagStat = new byte[8];
	int sizeA;
	private int sizeB;
	byte flagA, flagB;
	
	int shortA;
	byte byteA,byteB,byteC,byteD,byteE;
	private byte[] dataF = new byte[11];
	
	private int fileMagic;
	private byte[] headerPartA = new byte[8];
	private byte[] headerPartB = new byte[8];
	private byte[] headerPartC = new byte[48];
	private int infoA;
	private int infoMagic;
	int infoB;
	
	byte cfgA,cfgB,cfgC,cfgD,cfgE,cfgF,cfgG;
	private byte[] cfgH = new byte[0x1];
	byte[] blockH = new byte[0x30];
	byte[] blockI = new byte[0x24];
	byte[] blockJ = new byte[0x20];
	byte[] dataG = new byte[66];
	private byte[] blockK = new byte[62];
	int countD, countE;
	byte[] blockL = new byte[0x30];
	byte[] blockM = new byte[0x30];
	int countF;
	byte optA,optB,optC,optD,optE,optF,optG,optH,optI,optJ,optL;
	private byte optM;
	int limitC, limitD;
	private byte optN;
	byte shortB;
	private int shortBPad;
	byte flagC,flagD,flagE,flagF,flagG,flagH,flagI;
	private byte flagJ;
	byte flagK,flagL,flagM,flagN,flagO,flagP,flagQ,flagR,flagS,flagT,flagU,flagV;
	private byte[] addrA = new byte[4];
	private byte[] addrB = new byte[4];
	int shortC;
	byte codeA,codeB;
	byte[] hashA = new byte[0x14];
	byte codeC;
    private int codeDPad;
	
	private byte[] keyData = new byte[0x24];
	private int portA;
	private int portB;
	private int portC;
	private byte[] nameData = new byte[12];
	byte[] blockM2 = new byte[0x30];
	byte[] blockN = new byte[0x30];
	private byte[] dataH = new byte[1024];
	
	byte[] tailData = new byte[24];
	
	private int fileVersion;
	private int formatTag;
	byte[] blockO = new byte[0x40];
	
	int countG;
	byte[][] tablesD;
	private int[] idsA = new int[10];
	private byte[][] tablesE;
	private byte[][] tablesF;
	private byte[] tagB = new byte[8];
	byte[][] tablesG;
	int countH;
	byte[] keyA = new byte[0x20];
	byte[] keyB = new byte[0x20];
	byte[][] tablesH;
	
	int offsetI, offsetJ, offsetK;
    private byte[] blockP = new byte[28];
	byte flagW,flagX,flagY,flagZ,flagAa;
	private byte[] codeE = new byte[3];
	byte[] hashB = new byte[0x14];
	byte[] keyC = new byte[0x20];
	byte[] keyD = new byte[0x20];
	byte[] tagC = new byte[8];
    
	int countI, countJ;
	byte[] blockQ = new byte[0x30];
	byte[] blockR = new byte[66];
	byte[] dataH2 = new byte[258];
	byte[] keyE = new byte[0x20];
	byte[] keyF = new byte[0x20];
	private byte[] keyG = new byte[0x20];
	byte flagAb;
	private byte[] codeF = new byte[3];
	private byte[] keyH = new byte[0x20];
	private byte[] keyI = new byte[0x20];
	private byte[] keyJ = new byte[0x20];
	private byte[] keyK = new byte[0x20];
	byte[] blockS = new byte[0x30];
	byte[] dataI = new byte[258];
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
			rulesA[i] = new IpAddress();
		}
		for (i = 0; i < 100; i++) {
			rulesB[i] = new IpAddress();
		}
		keyTable = new byte[100][];
		for (i = 0; i < 100; i++) {
			keyTable[i] = new byte[6];
		}
		tablesG = new byte[0x0A][];
		for (i = 0; i < tablesG.length; i++) {
			tablesG[i] = new byte[0x20];
		}
		tablesH = new byte[0x04][];
		for (i = 0; i < tablesH.length; i++) {
			tablesH[i] = new byte[0x40];
		}
		tablesD = new byte[0x0A][];
		for (i = 0; i < 10; i++) {
			tablesD[i] = new byte[0x40];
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
		markA=p1;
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

		System.arraycopy(bytes,p1,headerKey,0,headerKey.length);
		p1+=headerKey.length;
		markA=p1-markA;
		return p1;
	}/*readGeneralInfo*/

	private int readUsers(byte[] buf, int p1, int count) {
		// size of one user record
		markE=196;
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
		markB=p1;
		flags = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		System.arraycopy(bytes,p1,ownerIdA,0,4);
		p1 += 4;
		System.arraycopy(bytes,p1,ownerIdB,0,4);
		p1 += 4;
		System.arraycopy(bytes,p1,ownerIdC,0,4);
		p1 += 4;
		System.arraycopy(bytes,p1,ownerToken,0,8);
		p1+=8;
		ownerFlags = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		System.arraycopy(bytes,p1,ownerIdD,0,4);
		p1 += 4;
		System.arraycopy(bytes,p1,ownerIdE,0,4);
		p1 += 4;
		timeoutA = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		timeoutB = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		this.limitA = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		this.limitB = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		modeA = bytes[p1++];
		modeB = bytes[p1++];
		modeC = bytes[p1++];
		modeD = bytes[p1++];

		p1 = SysUtil.readIntsBE(bytes,p1,countsA);
		countA = SysUtil.readIntLE(bytes,p1);
		p1+=4;
		int next = SysUtil.readIntsBE(bytes,p1,tablesA);
		next = SysUtil.readIntsBE(bytes,next,tablesB);
		next = SysUtil.readIntsBE(bytes,next,tablesC);
		// the reserved bytes are skipped
		int skip= next + this.reservedA.length;
		markB=skip-markB;
		return skip;
	}/*readNetInfo*/

	private int readSecurityInfo(byte[] bytes, int p1) {
		markC=p1;
		rulesCount = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		rulesVersion = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		rulesLimit = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		for (int i = 0; i < 100; i++) {
			p1 = rulesA[i].read(bytes,p1);
		}
		for (int i = 0; i < 100; i++) {
			p1 = rulesB[i].read(bytes,p1);
		}
		ipA = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		ipB = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		ipC = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		p1 = SysUtil.copyToChunks(bytes,p1,keyTable,100,6);
		System.arraycopy(bytes,p1,keyBlob,0,36);
		p1 += 36;
		// the reserved bytes are skipped
		p1 += reservedB.length;
		markC=p1-markC;
		return p1;
	}/*readSecurityInfo*/

	private int readAnms(byte[] bytes, int p1) {
		markD=p1;
		extentA = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		System.arraycopy(bytes,p1,this.blockA,0,this.blockA.length);
		p1+=this.blockA.length;
		offsetA = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		System.arraycopy(bytes,p1,this.blockB,0,this.blockB.length);
		p1+=this.blockB.length;
		this.blockC = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		offsetB = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		this.offsetC = SysUtil.readIntLE(bytes,p1);
		p1 += 4;
		System.arraycopy(bytes,p1,this.blockD,0,this.blockD.length);
		p1+=blockD.length;
		this.blockE = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		System.arraycopy(bytes,p1,this.offsetE,0,this.offsetE.length);
		p1+=this.offsetE.length;
		this.offsetF = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		offsetG = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		System.arraycopy(bytes,p1,this.blockF,0,this.blockF.length);
		p1+=this.blockF.length;
		this.blockG = SysUtil.readIntLE(bytes,p1);
		p1+=4;
		System.arraycopy(bytes,p1,this.dataA,0,this.dataA.length);
		p1+=this.dataA.length;
		System.arraycopy(bytes,p1,this.dataB,0,this.dataB.length);
		p1+=this.dataB.length;
		System.arraycopy(bytes,p1,this.dataC,0,this.dataC.length);
		p1+=this.dataC.length;
		System.arraycopy(bytes,p1,this.dataD,0,this.dataD.length);
		p1+=this.dataD.length;		
		this.countB = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		this.countC = SysUtil.readIntLE(bytes,p1);
		p1 = p1 + 4;
		System.arraycopy(bytes,p1,this.dataE,0,this.dataE.length);
		p1+=this.dataE.length;
		markD=p1-markD;
		return p1;
	}/*readAnms*/

	private int readCust(byte[] buf, int skip) {
		int p1 = skip;
		
		markF=p1-markF;
		this.statA = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.statB = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.statC = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.statD = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.statE = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.statF = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.statG = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.statH = SysUtil.readIntLE(buf,p1);
		p1+=4;
		
		System.arraycopy(buf,p1,this.tagStat,0,this.tagStat.length);
		p1+=this.tagStat.length;
		this.sizeA = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.sizeB = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.flagA = buf[p1++];
		this.flagB = buf[p1++];

		this.shortA = SysUtil.readShortLE(buf,p1);
		p1+=2;
		this.byteA = buf[p1++];
		this.byteB = buf[p1++];
		this.byteC = buf[p1++];
		this.byteD = buf[p1++];
		this.byteE = buf[p1++];
		System.arraycopy(buf,p1,this.dataF,0,this.dataF.length);
		p1+=this.dataF.length;
		
		markF=p1-markF;
		return p1;
	}/*readCust*/

	private int readExtend(byte[] buf, int skip) {
		int p1 = skip;
		
		markG=p1-markG;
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

		this.infoB = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.cfgA = buf[p1++];
		this.cfgB = buf[p1++];
		this.cfgC = buf[p1++];
		this.cfgD = buf[p1++];
		this.cfgE = buf[p1++];
		this.cfgF = buf[p1++];
		this.cfgG = buf[p1++];
		
		System.arraycopy(buf,p1,this.cfgH,0,this.cfgH.length);
		p1+=this.cfgH.length;
		System.arraycopy(buf,p1,blockH,0,blockH.length);
		p1+=blockH.length;
		System.arraycopy(buf,p1,blockI,0,blockI.length);
		p1+=blockI.length;
		System.arraycopy(buf,p1,blockJ,0,blockJ.length);
		p1+=blockJ.length;
		System.arraycopy(buf,p1,dataG,0,dataG.length);
		p1+=dataG.length;
		System.arraycopy(buf,p1,blockK,0,blockK.length);
		p1+=blockK.length;
		this.countD = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.countE = SysUtil.readIntLE(buf,p1);
		p1+=4;
		System.arraycopy(buf,p1,blockL,0,blockL.length);
		p1+=blockL.length;
		System.arraycopy(buf,p1,blockM,0,blockM.length);
		p1+=blockM.length;
		this.countF = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.optA = buf[p1++];
		this.optB = buf[p1++];
		this.optC = buf[p1++];
		this.optD = buf[p1++];
		this.optE = buf[p1++];
		this.optF = buf[p1++];
		this.optG = buf[p1++];
		this.optH = buf[p1++];
		this.optI = buf[p1++];
		this.optJ = buf[p1++];
		this.optM = buf[p1++];
		this.optL = buf[p1++];
		this.limitC = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.limitD = SysUtil.readIntLE(buf,p1);
		p1+=4;
		this.optN = buf[p1++];
		this.shortB = buf[p1++];
		this.shortBPad = SysUtil.readShortLE(buf,p1);
		p1+=2;
		this.flagC = buf[p1++];
		this.flagD = buf[p1++];
		this.flagE = buf[p1++];
		this.flagF = buf[p1++];
		this.flagG = buf[p1++];
		this.flagH = buf[p1++];
		this.flagI = buf[p1++];
		this.flagJ = buf[p1++];
		this.flagK = buf[p1++];
		this.flagL = buf[p1++];
		this.flagM = buf[p1++];
		this.flagN = buf[p1++];
		this.flagO = buf[p1++];
		this.flagP = buf[p1++];
		this.flagQ = buf[p1++];
		this.flagR = buf[p1++];
		this.flagS = buf[p1++];
		this.flagT = buf[p1++];
		this.flagU = buf[p1++];
		this.flagV = buf[p1++];
		
		System.arraycopy(buf,p1,addrA,0,addrA.length);
		p1+=addrA.length;
		System.arraycopy(buf,p1,addrB,0,addrB.length);
		p1+=addrB.length;
		this.shortC = SysUtil.readShortLE(buf,p1);
		p1+=2;
		this.codeA = buf[p1++];
		this.codeB = buf[p1++];
		System.arraycopy(buf,p1,hashA,0,hashA.length);
		p1+=hashA.length;
		this.codeC = buf[p1++];
		this.codeDPad = buf[p1++];

		System.arraycopy(buf,p1,keyData,0,keyData.length);
		p1+=keyData.length;
		this.portA = SysUtil.readShortLE(buf,p1);
		p1+=2;
		this.portB = SysUtil.readShortLE(buf,p1);
		p1+=2;
		this.portC = SysUtil.readShortLE(buf,p1);
		p1+=2;
		System.arraycopy(buf,p1,nameData,0,nameData.length);
		p1+=nameData.length;
		System.arraycopy(buf,p1,blockM2,0,blockM2.length);
		p1+=blockM2.length;
		System.arraycopy(buf,p1,blockN,0,blockN.length);
		p1+=blockN.length;
		System.arraycopy(buf,p1,dataH,0,dataH.length);
		p1+=dataH.length;

		markG=p1-markG;
		return p1;
	}/*readExtend*/

	private int readBigData(byte[] buf, int skip) {
		int p=skip;

		this.formatTag = SysUtil.readIntLE(buf,p);
		
		if (0x0000424D != this.formatTag && 0x0000424C != this.formatTag)  return -1;
		
		p+=4;

		System.arraycopy(buf,p,blockO,0,blockO.length);
		p+=blockO.length;

		this.countG = SysUtil.readIntLE(buf,p);
		p+=4;
		for(int i=0;i<10;i++) {
			System.arraycopy(buf,p,tablesD[i],0,tablesD[i].length);
			p+=tablesD[i].length;
			idsA[i] = SysUtil.readIntLE(buf,p);
			p+=4;
			System.arraycopy(buf,p,tablesE[i],0,tablesE[i].length);
			p+=tablesE[i].length;
			System.arraycopy(buf,p,tablesF[i],0,tablesF[i].length);
			p+=tablesF[i].length;
		}
		System.arraycopy(buf,p,tagB,0,tagB.length);
		p+=tagB.length;
		p = SysUtil.copyToChunks(buf,p,tablesG,tablesG.length,tablesG[0].length);
		this.countH = SysUtil.readIntLE(buf,p);
		p+=4;
		System.arraycopy(buf,p,keyA,0,keyA.length);
		p+=keyA.length;
		System.arraycopy(buf,p,keyB,0,keyB.length);
		p+=keyB.length;
		p = SysUtil.copyToChunks(buf,p,tablesH,tablesH.length,tablesH[0].length);
		this.offsetI = SysUtil.readIntLE(buf,p);
		p+=4;
		this.offsetJ = SysUtil.readIntLE(buf,p);
		p+=4;
		this.offsetK = SysUtil.readIntLE(buf,p);
		p+=4;
		System.arraycopy(buf,p,blockP,0,blockP.length);
		p+=blockP.length;
		this.flagW = buf[p++];
		this.flagX = buf[p++];
		this.flagY = buf[p++];
		this.flagZ = buf[p++];
		this.flagAa = buf[p++];
		System.arraycopy(buf,p,codeE,0,codeE.length);
		p+=codeE.length;
		System.arraycopy(buf,p,hashB,0,hashB.length);
		p+=hashB.length;
		System.arraycopy(buf,p,keyC,0,keyC.length);
		p+=keyC.length;
		System.arraycopy(buf,p,keyD,0,keyD.length);
		p+=keyD.length;
		System.arraycopy(buf,p,tagC,0,tagC.length);
		p+=tagC.length;
	
		this.countI = SysUtil.readIntLE(buf,p);
		p+=4;
		this.countJ = SysUtil.readIntLE(buf,p);
		p+=4;
		System.arraycopy(buf,p,blockQ,0,blockQ.length);
		p+=blockQ.length;
		System.arraycopy(buf,p,blockR,0,blockR.length);
		p+=blockR.length;
		System.arraycopy(buf,p,dataH2,0,dataH2.length);
		p+=dataH2.length;
		
		System.arraycopy(buf,p,keyE,0,keyE.length);
		p+=keyE.length;
		System.arraycopy(buf,p,keyF,0,keyF.length);
		p+=keyF.length;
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
		System.arraycopy(buf,p,blockS,0,blockS.length);
		p+=blockS.length;
		System.arraycopy(buf,p,dataI,0,dataI.length);
		p+=dataI.length;
		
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
		
		System.arraycopy(bytes,p1,this.tailData,0,this.tailData.length);
		p1+=this.tailData.length;

		this.fileVersion = SysUtil.readIntLE(bytes,p1);
		this.markH=this.fileVersion;
		p1+=4;

		p1=readBigData(bytes,p1);
		if (p1 < 0) {
			return false;
		}
		
		return true;
	}/*load*/
	
	public final int writeHeader(byte[] s, int p1, boolean mode3) {
		s[p1++]=flagO;
		s[p1++]=flagP;
		s[p1++]=flagQ;
		s[p1++]=flagR;
		s[p1++]=flagS;
		s[p1++]=flagT;
		s[p1++]=flagU;
		s[p1++]=flagV;
		
		byte[] first = mode3?blockM2:addrA;
		System.arraycopy(first,0,s,p1,first.length);
		p1+=first.length;
		byte[] second = mode3?blockN:addrB;
		System.arraycopy(second,0,s,p1,second.length);
		p1+=second.length;
		
		SysUtil.writeShortLE(s,p1,shortC);
		p1+=2;
		
		return p1;
	}/*writeHeader*/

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
		System.arraycopy(this.headerKey,0,buf,p1,this.headerKey.length);
		p1+=this.headerKey.length;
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
		
		System.arraycopy(this.ownerIdA,0,buf,p1,4);
		p1+=4;
		System.arraycopy(this.ownerIdB,0,buf,p1,4);
		p1+=4;
		System.arraycopy(this.ownerIdC,0,buf,p1,4);
		p1+=4;
		System.arraycopy(this.ownerToken,0,buf,p1,8);
		p1+=8;
		SysUtil.writeIntLE(buf,p1,this.ownerFlags);
		p1+=4;
		System.arraycopy(this.ownerIdD,0,buf,p1,4);
		p1+=4;
		System.arraycopy(this.ownerIdE,0,buf,p1,4);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.timeoutA);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.timeoutB);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.limitA);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.limitB);
		p1+=4;
		buf[p1++]=(byte)this.modeA;
		buf[p1++]=(byte)this.modeB;
		buf[p1++]=(byte)this.modeC;
		buf[p1++]=(byte)this.modeD;

		p1=SysUtil.writeIntsBE(buf,p1,countsA);
		SysUtil.writeIntLE(buf,p1,countA);
		p1+=4;
		p1=SysUtil.writeIntsBE(buf,p1,tablesA);
		p1=SysUtil.writeIntsBE(buf,p1,tablesB);
		p1=SysUtil.writeIntsBE(buf,p1,tablesC);
		SysUtil.zeroFill(buf,p1,this.reservedA.length,0);
		p1+=reservedA.length;

		return p1;
	}/*writeNetInfo*/

	final int writeSecurityInfo(byte[] buf, int p1) {
		SysUtil.writeIntLE(buf,p1,this.rulesCount);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.rulesVersion);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.rulesLimit);
		p1+=4;
		for (int i = 0; i < 100; i++) {
			p1 = rulesA[i].write(buf,p1);
		}
		for (int i = 0; i < 100; i++) {
			p1 = rulesB[i].write(buf,p1);
		}
		SysUtil.writeIntLE(buf,p1,this.ipA);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.ipB);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.ipC);
		p1+=4;
		p1 = SysUtil.joinChunks(keyTable,100,6,buf,p1);
		System.arraycopy(keyBlob,0,buf,p1,36);
		p1+=36;
		SysUtil.zeroFill(buf,p1,this.reservedB.length,0);
		p1+=reservedB.length;

		return p1;
	}/*writeSecurityInfo*/

	final int writeAnms(byte[] buf, int p1) {
		SysUtil.writeIntLE(buf,p1,extentA);
		p1+=4;
		System.arraycopy(blockA,0,buf,p1,blockA.length);
		p1+=blockA.length;
		SysUtil.writeIntLE(buf,p1,this.offsetA);
		p1+=4;
		System.arraycopy(blockB,0,buf,p1,blockB.length);
		p1+=blockB.length;
		SysUtil.writeIntLE(buf,p1,this.blockC);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.offsetB);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.offsetC);
		p1+=4;
		System.arraycopy(blockD,0,buf,p1,blockD.length);
		p1+=blockD.length;
		SysUtil.writeIntLE(buf,p1,this.blockE);
		p1+=4;
		System.arraycopy(offsetE,0,buf,p1,offsetE.length);
		p1+=offsetE.length;
		SysUtil.writeIntLE(buf,p1,this.offsetF);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.offsetG);
		p1+=4;
		System.arraycopy(blockF,0,buf,p1,blockF.length);
		p1+=blockF.length;
		SysUtil.writeIntLE(buf,p1,this.blockG);
		p1+=4;
		System.arraycopy(dataA,0,buf,p1,dataA.length);
		p1+=dataA.length;
		System.arraycopy(dataB,0,buf,p1,dataB.length);
		p1+=dataB.length;
		System.arraycopy(dataC,0,buf,p1,dataC.length);
		p1+=dataC.length;
		System.arraycopy(dataD,0,buf,p1,dataD.length);
		p1+=dataD.length;
		SysUtil.writeIntLE(buf,p1,this.countB);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.countC);
		p1+=4;
		System.arraycopy(dataE,0,buf,p1,dataE.length);
		p1+=dataE.length;

		return p1;
	}/*writeAnms*/

	final int writeCust(byte[] buf, int p1) {
		SysUtil.writeIntLE(buf,p1,statA);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,statB);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,statC);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,statD);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,statE);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,statF);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,statG);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,statH);
		p1+=4;
		System.arraycopy(tagStat,0,buf,p1,tagStat.length);
		p1+=tagStat.length;
		SysUtil.writeIntLE(buf,p1,sizeA);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,sizeB);
		p1+=4;
		buf[p1++]=flagA;
		buf[p1++]=flagB;
		SysUtil.writeShortLE(buf,p1,shortA);
		p1+=2;
		buf[p1++]=byteA;
		buf[p1++]=byteB;
		buf[p1++]=byteC;
		buf[p1++]=byteD;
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
		SysUtil.writeIntLE(buf,p1,infoB);
		p1+=4;

		buf[p1++]=cfgA;
		buf[p1++]=cfgB;
		buf[p1++]=cfgC;
		buf[p1++]=cfgD;
		buf[p1++]=cfgE;
		buf[p1++]=cfgF;
		buf[p1++]=cfgG;

		System.arraycopy(cfgH,0,buf,p1,cfgH.length);
		p1+=cfgH.length;
		System.arraycopy(blockH,0,buf,p1,blockH.length);
		p1+=blockH.length;
		System.arraycopy(blockI,0,buf,p1,blockI.length);
		p1+=blockI.length;
		System.arraycopy(blockJ,0,buf,p1,blockJ.length);
		p1+=blockJ.length;
		System.arraycopy(dataG,0,buf,p1,dataG.length);
		p1+=dataG.length;
		System.arraycopy(blockK,0,buf,p1,blockK.length);
		p1+=blockK.length;
		SysUtil.writeIntLE(buf,p1,this.countD);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.countE);
		p1+=4;
		System.arraycopy(blockL,0,buf,p1,blockL.length);
		p1+=blockL.length;
		System.arraycopy(blockM,0,buf,p1,blockM.length);
		p1+=blockM.length;
		SysUtil.writeIntLE(buf,p1,this.countF);
		p1+=4;
		buf[p1++]=optA;
		buf[p1++]=optB;
		buf[p1++]=optC;
		buf[p1++]=optD;
		buf[p1++]=optE;
		buf[p1++]=optF;
		buf[p1++]=optG;
		buf[p1++]=optH;
		buf[p1++]=optI;
		buf[p1++]=optJ;
		buf[p1++]=optM;
		buf[p1++]=optL;
		SysUtil.writeIntLE(buf,p1,this.limitC);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,this.limitD);
		p1+=4;
		buf[p1++]=optN;
		buf[p1++]=shortB;
		SysUtil.writeShortLE(buf,p1,this.shortBPad);
		p1+=2;
		buf[p1++]=flagC;
		buf[p1++]=flagD;
		buf[p1++]=flagE;
		buf[p1++]=flagF;
		buf[p1++]=flagG;
		buf[p1++]=flagH;
		buf[p1++]=flagI;
		buf[p1++]=flagJ;
		buf[p1++]=flagK;
		buf[p1++]=flagL;
		buf[p1++]=flagM;
		buf[p1++]=flagN;
		p1=writeHeader(buf,p1,false);
		buf[p1++]=codeA;
		buf[p1++]=codeB;
		System.arraycopy(hashA,0,buf,p1,hashA.length);
		p1+=hashA.length;
		
		buf[p1++]=codeC;
		buf[p1++]=(byte)codeDPad;

		System.arraycopy(keyData,0,buf,p1,keyData.length);
		p1+=keyData.length;
		SysUtil.writeShortLE(buf,p1,this.portA);
		p1+=2;
		SysUtil.writeShortLE(buf,p1,this.portB);
		p1+=2;
		SysUtil.writeShortLE(buf,p1,this.portC);
		p1+=2;
		System.arraycopy(nameData,0,buf,p1,nameData.length);
		p1+=nameData.length;
		System.arraycopy(blockM2,0,buf,p1,blockM2.length);
		p1+=blockM2.length;
		System.arraycopy(blockN,0,buf,p1,blockN.length);
		p1+=blockN.length;
		System.arraycopy(dataH,0,buf,p1,dataH.length);
		p1+=dataH.length;
		return p1;
	}/*writeExtend*/

	final int writeBigData(byte[] buf, int p1) {
		// p2 counts the written section bytes, without the leading size field
		int p2=0;
		
		SysUtil.writeIntLE(buf,p1,fileVersion);
		p1+=4;
		SysUtil.writeIntLE(buf,p1,formatTag);
		p1+=4;p2+=4;
		System.arraycopy(blockO,0,buf,p1,blockO.length);
		p1+=blockO.length;p2+=blockO.length;
		SysUtil.writeIntLE(buf,p1,countG);
		p1+=4;p2+=4;
		for(int i=0;i<10;i++) {
			System.arraycopy(tablesD[i],0,buf,p1,tablesD[i].length);
			p1+=tablesD[i].length;p2+=tablesD[i].length;
			SysUtil.writeIntLE(buf,p1,idsA[i]);
			p1+=4;p2+=4;
			System.arraycopy(tablesE[i],0,buf,p1,tablesE[i].length);
			p1+=tablesE[i].length;p2+=tablesE[i].length;
			System.arraycopy(tablesF[i],0,buf,p1,tablesF[i].length);
			p1+=tablesF[i].length;p2+=tablesF[i].length;
		}
		System.arraycopy(tagB,0,buf,p1,tagB.length);
		p1+=tagB.length;p2+=tagB.length;
		int skip = SysUtil.joinChunks(tablesG,tablesG.length,tablesG[0].length,buf, p1); p2+=skip-p1; p1 = skip; 
		SysUtil.writeIntLE(buf,p1,countH);
		p1+=4;p2+=4;
		System.arraycopy(keyA,0,buf,p1,keyA.length);
		p1+=keyA.length;p2+=keyA.length;
		System.arraycopy(keyB,0,buf,p1,keyB.length);
		p1+=keyB.length;p2+=keyB.length;
		skip = SysUtil.joinChunks(tablesH,tablesH.length,tablesH[0].length,buf, p1); p2+=skip-p1; p1 = skip; 
		SysUtil.writeIntLE(buf,p1,offsetI);
		p1+=4;p2+=4;
		SysUtil.writeIntLE(buf,p1,offsetJ);
		p1+=4;p2+=4;
		SysUtil.writeIntLE(buf,p1,offsetK);
		p1+=4;p2+=4;
		System.arraycopy(blockP,0,buf,p1,blockP.length);
		p1+=blockP.length;p2+=blockP.length;
		buf[p1++]=flagW;p2++;
		buf[p1++]=flagX;p2++;
		buf[p1++]=flagY;p2++;
		buf[p1++]=flagZ;p2++;
		buf[p1++]=flagAa;p2++;
		System.arraycopy(codeE,0,buf,p1,codeE.length);
		p1+=codeE.length;p2+=codeE.length;
		System.arraycopy(hashB,0,buf,p1,hashB.length);
		p1+=hashB.length;p2+=hashB.length;
		System.arraycopy(keyC,0,buf,p1,keyC.length);
		p1+=keyC.length;p2+=keyC.length;
		System.arraycopy(keyD,0,buf,p1,keyD.length);
		p1+=keyD.length;p2+=keyD.length;
		System.arraycopy(tagC,0,buf,p1,tagC.length);
		p1+=tagC.length;p2+=tagC.length;
		SysUtil.writeIntLE(buf,p1,countI);
		p1+=4;p2+=4;
		SysUtil.writeIntLE(buf,p1,countJ);
		p1+=4;p2+=4;
		System.arraycopy(blockQ,0,buf,p1,blockQ.length);
		p1+=blockQ.length;p2+=blockQ.length;
		System.arraycopy(blockR,0,buf,p1,blockR.length);
		p1+=blockR.length;p2+=blockR.length;
		System.arraycopy(dataH2,0,buf,p1,dataH2.length);
		p1+=dataH2.length;p2+=dataH2.length;
		System.arraycopy(keyE,0,buf,p1,keyE.length);
		p1+=keyE.length;p2+=keyE.length;
		System.arraycopy(keyF,0,buf,p1,keyF.length);
		p1+=keyF.length;p2+=keyF.length;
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
		System.arraycopy(blockS,0,buf,p1,blockS.length);
		p1+=blockS.length;p2+=blockS.length;

		System.arraycopy(dataI,0,buf,p1,dataI.length);
		p1+=dataI.length;p2+=dataI.length;
		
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
		if (this.fileVersion > p2) {
			p1+=this.fileVersion-p2;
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

	public final long readSections(int flags, byte[] bytes, int count , String string3) {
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
				conf.userCount = len / this.markE;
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
			copyBytes(conf.headerKey,this.headerKey);
			copyBytes(conf.keyData,this.keyData);
		}
		
		if ((flags & 0x200) != 0) {
			this.limitA = conf.limitA;
			this.timeoutA = conf.timeoutA;
			this.timeoutB = conf.timeoutB;
			this.limitB = conf.limitB;
			this.limitC = conf.limitC;
			this.limitD = conf.limitD;
		}
		
		if ((flags & 0x400) != 0) {
			this.modeD = conf.modeD;
			this.flags &= (0xFFFFFFFF-0x00000001);
			this.flags |= (conf.flags & 0x00000001);
			copyBytes(conf.ownerIdA,this.ownerIdA);
			copyBytes(conf.ownerIdB,this.ownerIdB);
			copyBytes(conf.ownerIdC,this.ownerIdC);
			this.flagAb = conf.flagAb;
			copyBytes(conf.keyH,this.keyH);
			copyBytes(conf.keyI,this.keyI);
			copyBytes(conf.keyJ,this.keyJ);
			this.modeB = conf.modeB;
			System.arraycopy(conf.countsA,0,this.countsA,0,4);
			System.arraycopy(conf.tablesA,0,this.tablesA,0,4);
			this.countA = conf.countA;
		}
		
		if ((flags & 0x800) != 0) {
			this.ownerFlags = conf.ownerFlags;
			copyBytes(conf.ownerIdD,this.ownerIdD);
			copyBytes(conf.ownerIdE,this.ownerIdE);
			this.modeC = conf.modeC;
			System.arraycopy(conf.tablesB,0,this.tablesB,0,4);
			System.arraycopy(conf.tablesC,0,this.tablesC,0,4);
		}
		
		// update access rules
		if ((flags & 0x1000) != 0) {
			this.rulesCount = conf.rulesCount;
			this.rulesVersion = conf.rulesVersion;
			this.rulesLimit = conf.rulesLimit;
			for (int i = 0; i < conf.rulesLimit; i++) {
				this.rulesA[i].copyFrom(conf.rulesA[i]);
				this.rulesB[i].copyFrom(conf.rulesB[i]);
			}
			this.ipA = conf.ipA;
			this.ipB = conf.ipB;
			this.ipC = conf.ipC;
			for (int i = 0; i < conf.ipC; i++) {
				copyBytes(conf.keyTable[i],this.keyTable[i]);
			}
			copyBytes(conf.keyBlob,this.keyBlob);
			this.optA = conf.optA;
			this.optB = conf.optB;
			this.optD = conf.optD;
			this.optC = conf.optC;
			this.byteB = conf.byteB;
			this.byteD = conf.byteD;
			this.byteE = conf.byteE;
			this.byteC = conf.byteC;
			this.statB = conf.statB;
			this.statC = conf.statC;
			this.optE = conf.optE;
			this.optF = conf.optF;
			this.optG = conf.optG;
			this.optH = conf.optH;
			this.optI = conf.optI;
			this.optL = conf.optL;
			this.optJ = conf.optJ;
			this.optM = conf.optM;
			this.statG = conf.statG;
		}
		
		if ((flags & 0x2000) != 0) {
			this.flags &= (0xFFFFFFFF-0x00000006);
			this.flags |= (conf.flags & 0x00000006);
			copyBytes(conf.blockH,this.blockH);
			copyBytes(conf.blockI,this.blockI);
			copyBytes(conf.blockJ,this.blockJ);
			copyBytes(conf.dataG,this.dataG);
			copyBytes(conf.dataI,this.dataI);
			this.cfgA = conf.cfgA;
			this.cfgD = conf.cfgD;
			this.countD = conf.countD;
			this.byteA = conf.byteA;
			copyBytes(conf.tagStat,this.tagStat);
			this.sizeA = conf.sizeA;
			this.cfgB = conf.cfgB;
			copyBytes(conf.blockL,this.blockL);
			this.countE = conf.countE;
			this.cfgC = conf.cfgC;
			copyBytes(conf.blockM,this.blockM);
			this.countF = conf.countF;
			this.cfgE = conf.cfgE;
			copyBytes(conf.blockA,this.blockA);
			this.extentA = conf.extentA;
			this.offsetA = conf.offsetA;
			copyBytes(conf.blockB,this.blockB);
			this.blockC = conf.blockC;
			this.offsetB = conf.offsetB;
			this.offsetC = conf.offsetC;
			copyBytes(conf.blockD,this.blockD);
			this.blockE = conf.blockE;
			copyBytes(conf.offsetE,this.offsetE);
			this.offsetF = conf.offsetF;
			this.offsetG = conf.offsetG;
			copyBytes(conf.blockF,this.blockF);
			this.blockG = conf.blockG;
			copyBytes(conf.dataA,this.dataA);
			copyBytes(conf.dataB,this.dataB);
			copyBytes(conf.dataC,this.dataC);
			copyBytes(conf.dataD,this.dataD);
			this.countC = conf.countC;
			this.countB = conf.countB;
			this.countH = conf.countH;
			copyBytes(conf.keyA,this.keyA);
			copyBytes(conf.keyB,this.keyB);
			copyBytes(conf.blockP,this.blockP);
			for (int i = 0; i < tablesH.length; i++) {
				copyBytes(conf.tablesH[i],this.tablesH[i]);
			}
			this.offsetI = conf.offsetI;
			this.offsetJ = conf.offsetJ;
			this.offsetK = conf.offsetK;
		}
		
		if ((flags & 0x4000) != 0) {
			this.statA = conf.statA;
			this.statD = conf.statD;
			this.statE = conf.statE;
			this.statF = conf.statF;
			this.shortA = conf.shortA;
			this.flagA = conf.flagA;
			this.flagB = conf.flagB;
			this.cfgF = conf.cfgF;
			this.cfgG = conf.cfgG;
			this.statH = conf.statH;
			copyBytes(conf.blockO,this.blockO);
			this.countG = conf.countG;
			this.shortB = conf.shortB;
			this.shortBPad = conf.shortBPad;
			this.portA = conf.portA;
			this.portB = conf.portB;
			this.portC = conf.portC;
			copyBytes(conf.keyL,this.keyL);
			copyBytes(conf.keyM,this.keyM);
			copyBytes(conf.keyN,this.keyN);
			copyBytes(conf.keyO,this.keyO);
			for (int i = 0; i < tablesD.length; i++) {
				copyBytes(conf.tablesD[i],this.tablesD[i]);
				copyBytes(conf.tablesE[i],this.tablesE[i]);
			}
			SysUtil.copyInts(conf.idsA,0,this.idsA,0,this.idsA.length);
		}
		
		if ((flags & 0x8000) != 0) {
			this.flagC = conf.flagC;
			this.flagI = conf.flagI;
			this.flagD = conf.flagD;
			this.flagE = conf.flagE;
			this.flagG = conf.flagG;
			this.flagF = conf.flagF;
			this.flagH = conf.flagH;
			this.flagL = conf.flagL;
			this.flagM = conf.flagM;
			this.flagN = conf.flagN;
			this.flagK = conf.flagK;
			for (int i = 0; i < conf.tablesG.length; i++) {
				copyBytes(conf.tablesG[i],this.tablesG[i]);
			}
			this.codeA = conf.codeA;
			this.codeB = conf.codeB;
			this.codeC = conf.codeC;
			copyBytes(conf.hashA,this.hashA);
			this.flagW = conf.flagW;
			this.flagX = conf.flagX;
			this.flagY = conf.flagY;
			this.flagZ = conf.flagZ;
			this.flagAa = conf.flagAa;
			copyBytes(conf.codeE,this.codeE);
			copyBytes(conf.hashB,this.hashB);
			copyBytes(conf.keyC,this.keyC);
			copyBytes(conf.keyD,this.keyD);
			copyBytes(conf.tagC,this.tagC);
			this.countI = conf.countI;
			this.countJ = conf.countJ;
			copyBytes(conf.blockQ,this.blockQ);
			copyBytes(conf.blockR,this.blockR);
			copyBytes(conf.dataH2,this.dataH2);
			copyBytes(conf.keyE,this.keyE);
			copyBytes(conf.keyF,this.keyF);
			copyBytes(conf.keyG,this.keyG);
		}
		
		if ((flags & 0x10000) != 0) {
			this.flagO = conf.flagO;
			this.flagP = conf.flagP;
			this.flagQ = conf.flagQ;
			this.flagR = conf.flagR;
			this.flagS = conf.flagS;
			this.flagT = conf.flagT;
			this.flagU = conf.flagU;
			this.flagV = conf.flagV;
			copyBytes(conf.blockM2,this.blockM2);
			copyBytes(conf.blockN,this.blockN);
			this.shortC = conf.shortC;
		}
		
		return length;
	}/*readSections*/

	public final String getVersion() {
		String buildNumber = ""+this.buildNumber;
		if (buildNumber.length() == 1) {
			buildNumber = "00"+buildNumber;
		} else if (buildNumber.length() == 2) {
			buildNumber = "0"+buildNumber;
		}
		return "V"+this.versionMajor+"."+this.versionMinor+"."+buildNumber;
	}

	public final boolean isEnabled() {
		if ((this.flags & 0x00000001) != 0) {
			return true;
		}
		return false;
	}

	public final void setEnabled(boolean value) {
		if (value) {
			this.flags |= 0x00000001;
		} else {
			this.flags &= (0xFFFFFFFF-0x00000001);
		}
	}

	public final void setSecureFlag(boolean value) {
		if (value) {
			this.modeB |= 0x00000001;
		} else {
			this.modeB &= (0xFFFFFFFF-0x00000001);
		}
	}

	public final int getMode() {
		return (this.flags >> 1) & 0x00000003;
	}

	public final void setMode(int mode) {
		int a = (((mode) & 0x00000003) << 1);
		this.flags &= (0xFFFFFFFF-(0x00000003 << 1));
		this.flags |= a;
	}
	
	public final void setKey(byte[] key) {
		SysUtil.zeroFill(this.keyData,0,this.keyData.length,0x00);
		SysUtil.zeroFill(this.headerKey,0,this.headerKey.length,0x00);
		if (key.length < this.headerKey.length) {
			System.arraycopy(key,0,this.headerKey,0,key.length);
			return;
		}
		// long keys: the marker tells that the rest of the key continues in keyData
		SysUtil.writeShortBE(this.keyData,0,61937);
		System.arraycopy(key,0,this.headerKey,0,this.headerKey.length-1);
		System.arraycopy(key,this.headerKey.length-1,this.keyData,2,key.length - (this.headerKey.length - 1));
	}/*setKey*/
	
	public final byte[] getKey() {
		byte[] key = new byte[64];
		System.arraycopy(this.headerKey,0,key,0,this.headerKey.length);
		int offset = this.headerKey.length-1;
		int check = SysUtil.readShortBE(this.keyData,0);
		if (check == 61937) {
			System.arraycopy(this.keyData,2,key,offset,this.keyData.length-2);
		}
		return key;
	}
}/*class ConfigData*/
