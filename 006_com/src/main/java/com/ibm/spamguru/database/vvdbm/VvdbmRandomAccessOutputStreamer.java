/*
 * Writes each block to an OutputStream behind a 10-byte header: the start address in 8 bytes, then
 * the size in 2, both big-endian with 128 subtracted from each byte. A flag tells whether the last
 * write threw.
 */
package com.ibm.spamguru.database.vvdbm;

import java.io.IOException;
import java.io.OutputStream;

/**
 * writes blocks to an output stream, each preceded by its start address and size.
 *
 */
public class VvdbmRandomAccessOutputStreamer {
    
    OutputStream os;
    byte[] bb = new byte[10];
    
    boolean boolHadWriteError = false;
    
    public boolean hadWriteError() {
        return boolHadWriteError;
    }
    
    public VvdbmRandomAccessOutputStreamer(OutputStream oos) {
        this.os = oos;
    }

    void write(byte[] aBlockArr,int aoffset,int asize,long aNewStartAddress) throws IOException {
        // Each byte is shifted down by 128: address byte 0 becomes -128, and byte 0xFF becomes
        // 127.
        bb[0] = (byte)(((aNewStartAddress >> 56) & 0xFF) - 128);
        bb[1] = (byte)(((aNewStartAddress >> 48) & 0xFF) - 128);
        bb[2] = (byte)(((aNewStartAddress >> 40) & 0xFF) - 128);
        bb[3] = (byte)(((aNewStartAddress >> 32) & 0xFF) - 128);
        bb[4] = (byte)(((aNewStartAddress >> 24) & 0xFF) - 128);
        bb[5] = (byte)(((aNewStartAddress >> 16) & 0xFF) - 128);
        bb[6] = (byte)(((aNewStartAddress >> 8) & 0xFF) - 128);
        bb[7] = (byte)(((aNewStartAddress >> 0) & 0xFF) - 128);
        // The header keeps only the low 16 bits of asize.
        bb[8] = (byte)(((asize >> 8) & 0xFF) - 128);
        bb[9] = (byte)(((asize >> 0) & 0xFF) - 128);
        
        /* stays set if one of the writes throws */
        boolHadWriteError = true;
        os.write( bb,0,bb.length );
        os.write(aBlockArr, aoffset, asize);
        // Reached only after both writes return, so hadWriteError reflects the most recent call.
        boolHadWriteError = false;
    }
    
}
