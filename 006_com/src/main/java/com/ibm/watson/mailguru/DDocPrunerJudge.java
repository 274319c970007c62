package com.ibm.watson.mailguru;

import com.ibm.spamguru.database.vvdbm.IPrunerJudge;

/**	basic data doc rotting;
	records older than given birthdate 'rot'
*/

class DDocPrunerJudge implements IPrunerJudge{
	//UNITS: ticks
	public int threshhold;	//current tick count; records are aged against it
	/**
	 * MGWDocsDB passes 0 here and sets threshhold again before every write.
	 */
	public DDocPrunerJudge(int t){
		threshhold=t;
	}
	/**
	@param key  record data
	@param tickOffset offset of the stored write tick
	@param keyLen offset of the key's first byte
	@param valuePos only logged
	@param DBLen database size; larger databases rot records sooner
	@return <0 to dispose, tickOffset to keep
	*/
	public int qPruneIt(byte[] key,int tickOffset, int keyLen, int valuePos,int DBLen){
		// Each byte was stored biased by -128, and adding 128 restores 0..255, read big-endian.
		// Example: bytes -128,-128,-127,-118 give 256+10=266.
		int itscounterage=(((key[tickOffset+0]+128)<<24)
				+((key[tickOffset+1]+128)<<16)
				+((key[tickOffset+2]+128)<<8)
				+((key[tickOffset+3]+128)<<0)
			) ;
		if(MGWDocsDB.iLogLevel>1){
			System.out.println("ddocprunerjudge writedate:"+itscounterage+"  threshhold:"+threshhold+" key[0]="+(char)key[keyLen]+" "+tickOffset+" "+keyLen+" "+valuePos);
		}
		int x=threshhold-itscounterage;
		if(key[keyLen]=='R'){	//raws
			// Sizes are tested largest first, so the first match wins. Above 64111222 a raw record
			// lasts 2123 ticks; at 2111222 or less it lasts 150123.
			if(DBLen>64111222){
				if(x>2123)return  -1;
				return tickOffset;
			}
			if(DBLen>32111222){
				if(x>4123)return  -1;
				return tickOffset;
			}
			if(DBLen>16111222){
				if(x>9123)return  -1;
				return tickOffset;
			}
			if(DBLen>8111222){
				if(x>18123)return  -1;
				return tickOffset;
			}
			if(DBLen>4111222){
				if(x>37123)return  -1;
				return tickOffset;
			}
			if(DBLen>2111222){
				if(x>75123)return  -1;
				return tickOffset;
			}
			if(x>150123)return  -1;
			return tickOffset;
		}
		// Only 'R' keys expire, so MGWDocsDB's "MT" tick-count key is always kept.
		if(key[keyLen]=='M'){	//medials
			return tickOffset;
		}
		//dont expire unknown keystyle; 
		return tickOffset;
	}
};
