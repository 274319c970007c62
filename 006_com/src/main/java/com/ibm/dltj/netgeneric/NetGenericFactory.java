package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

/**
 * <div class="en">NetGenericFactory exists to serve the {@link NetGeneric} family,
 * primarily being used to create or load instances of {@link NetGeneric}
 * subclasses.
 *
 * See the documentation of the static factory methods in this class for
 * creating, loading, and saving instances of the {@link NetGeneric} family.
 * </div> <div class="ja">
 * NetGenericFactory は NetGeneric 族に対してファクトリとしての
 * 機能を提供する.
 *
 * NetGeneric 族のインスタンスの作成，読み込み，保存のための
 * 静的ファクトリメソッドを使用するにあたって
 * 詳しくはこのクラスの
 * ドキュメントを参照のこと.
 * </div>
 */
public class NetGenericFactory {

  public static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2003, 2010.\n\n";

  /**
   * The bottom three bytes are the index type, the top byte is taken from the
   * NetGeneric type.
   */
  static final int SIGNATURE_MASK         = 0x00FFFFFF;
  static final int SIGNATURE_BITS_IMPL    = 0x1A000000;
  static final int SIGNATURE_BITS_STAGED   = 0x87000000;
  static final int SIGNATURE_BITS_TABLE = 0x1a000000;

  /**
   * The data structure signature of {@link NetGenericImpl}.
   */
  public static final int SIGNATURE_DEFAULT = SIGNATURE_BITS_IMPL | 0x00B4E031;

  /**
   * The data structure signature of {@link NetGenericStaged}.
   */
  public static final int SIGNATURE_STAGED = SIGNATURE_BITS_STAGED | 0x00B4E031;


  /**
   * Translate the underlying NetGeneric signature into a TransitionTable signature.
   * @param signature A NetGeneric signature
   * @return The TransitionTable signature equivalent
   */
  static int toTableSignature(int signature) {
    // Keeps the bottom three bytes and replaces the top byte with SIGNATURE_BITS_TABLE. For
    // example, SIGNATURE_STAGED 0x87B4E031 becomes 0x1AB4E031, the same value as
    // SIGNATURE_DEFAULT.
    return ((signature) & SIGNATURE_MASK) | SIGNATURE_BITS_TABLE;
  }

  /**
   * <b class="en">Static factory method to construct an instance matching the signature.
   * The current implementation is essentially a {@code switch()} statement with
   * some exception handling tossed in.
   * </b> <b class="ja">
   * NetGeneric 族のクラスのインスタンスとして静的ファクトリメソッドである.
   * 実装としては {@code switch()} 文に例外ハンドリングを加えたものである.
   * </b>
   * @param signature <b class="en">The signature; this will have to already
   * be converted into the underlying data structure signature.
   * </b> <b class="ja">
   * 現在の信号 (signature)
   * </b>
   * @param tableSize <b class="en">The table size as expected.
   * </b> <b class="ja">
   * 期待されるテーブルサイズ.
   * </b>
   * @param initializer Instance of {@link Initializer}; may be {@code null} if one is
   * not available.
   * @throws DLTException on an unknown signature type.
   * @return An instance of the implementation given by the signature's type.
   */
  public static NetGenericFullAccess create(int signature, int tableSize, Initializer initializer) throws DLTException {
    // Only the top byte selects the implementation, and the bottom three bytes are ignored here.
    // 0x87000000 is negative as an int, but the case still matches exactly.
    switch(signature & ~SIGNATURE_MASK) {
      case SIGNATURE_BITS_IMPL:
        return new NetGenericImpl(tableSize, initializer);
      case SIGNATURE_BITS_STAGED:
        return new NetGenericStaged(tableSize, initializer);
      default:
        throw new DLTException(Messages.getString("error.dict.format"));
    }
  }

  /**
   * <b class="en">Loads a {@link NetGeneric} at a certain index directly
   * from serialized form.
   * </b> <b class="ja">
   * シリアライズされた形の {@link NetGeneric} を直接
   * 与えられたインデックスで読み込む.
   * </b>
   * @param input <b class="en">The dictionary input to load from.
   * </b> <b class="ja">
   * 読み込み対象の辞書の入力先.
   * </b>
   * @param index <b class="en">The index to load the structure into.
   * </b> <b class="ja">
   * 読み込み先の構造体のインデックス.
   * </b>
   * @param result <b class="en">An instance of the resulting {@link NetGeneric} to
   * load.
   * </b> <b class="ja">
   * 読み込み先の {@link NetGeneric} の設定済みのインスタンス.
   * </b>
   * @throws DLTException if any of the loaded data is malformed.
   * @throws IOException for IO errors.
   */
  public static void load(DataInput /*FST*/ input, int index, NetGeneric result) throws DLTException, IOException {

    int result_signature =                        input.readInt();
        int nodes            =                        input.readInt();
        // With zero or negative nodes, no more ints are read and -1 is passed on. The loop below
        // then does not run either, because --nodes starts at or below -1.
        int first_link_index =                        nodes > 0 ? input.readInt() : -1;

    /* Ignore any branch details */
    while(--nodes > 0) {
      input.readInt();
    }

    // The stream is now positioned just past the skipped ints.
    result.readNet(input, index, result_signature, first_link_index);
  }


  /**
   * <b class="en">Loads a {@link NetGeneric} with EXACTLY the same index
   * as the what is on disk.
   * </b> <b class="ja">
   * {@link NetGeneric} をディスクの内容と全く同じインデックスで
   * 読み込む.
   * </b>
   * @param input <b class="en">The dictionary input to load from.
   * </b> <b class="ja">
   * 読み込み元の入力.
   * </b>
   * @param result <b class="en">An instance of the resulting {@link NetGeneric} to
   * load.
   * </b> <b class="ja">
   * 読み込み先の {@link NetGeneric} の設定済みのインスタンス.
   * </b>
   * @throws DLTException if any of the loaded data is malformed.
   * @throws IOException for IO errors.
   */
  public static void load(DataInput input, NetGeneric result) throws DLTException, IOException {
    // The first int of the stream is taken as the index. The signature and node count follow it.
    load(input, input.readInt(), result);
  }


  /**
   * <b class="en">See the caveats with {@link #create(int, int, Initializer)}.
   * </b> <b class="ja">
   * {@link #create(int, int, Initializer)} の注意点を参照せよ.
   * </b>
   * @param input <b class="en">The DataInput to load from.
   * </b> <b class="ja">
   * 読み込み元の DataInput.
   * </b>
   * @param index <b class="en">The table size the structure is created with.
   * </b> <b class="ja">
   * 作成する構造体のテーブルサイズ.
   * </b>
   * @param maxIndex <b class="en">The maximum character index for this DLT.
   * </b> <b class="ja">
   * この DLT における最大文字数のインデックス.
   * </b>
   * @param initializer <b class="en">The initializer for the {@link NetGeneric} being loaded.
   * </b> <b class="ja">
   * 読み込み先の {@link NetGeneric} を Initialize する
   * {@link Initializer}.
   * </b>
   * @throws DLTException if any of the loaded data is malformed.
   * @throws IOException for IO errors.
   * @return <b class="en">The loaded return value.
   * </b> <b class="ja">
   * 読み込まれた値.
   * </b>
   */
  public static NetGeneric load(DataInput /*FST*/ input, int index, int maxIndex, Initializer initializer)
       throws DLTException, IOException {
    int result_signature = input.readInt();
    // The signature read here only chooses the implementation. An unknown top byte throws before
    // anything else is read.
    NetGeneric result = create(result_signature, index, initializer);
    // The maximum index is set before the three-argument load reads the net into result.
    result.setMaxIndex(maxIndex);
    // The signature just read is passed as the index. The three-argument load then reads its own
    // signature from the stream.
    load(input, result_signature, result);
    return result;
  }


  /**
   * <b class="en">Saves a NetGeneric to disk in FST format.
   * </b> <b class="ja">
   * NetGeneric を FST フォーマットでディスクに保存する.
   * </b>
   * @param out <b class="en">The DataOutput to save to.
   * </b> <b class="ja">
   * 対象の DataOutput.
   * </b>
   * @param result <b class="en">The {@link NetGeneric} to be
   * saved.
   * </b> <b class="ja">
   * 保存対象の {@link NetGeneric} の値.
   * </b>
   * @throws IOException
   * @throws DLTException
   * @return the number of bytes written.
   */
  public static long save(DataOutput out, NetGeneric result) throws IOException, DLTException {
    out.writeInt(result.getSignature());             // signature
    out.writeInt(result.getSize());                  // size
    // The count is always 1: only the biggest value follows.
    out.writeInt(1);                  // number of integers that follow
    out.writeInt(result.getBiggestValue());            // provide biggest value

    long write_count = 4+4+4+4; // signature, size, count and biggest value
    // write the net itself
    write_count += result.writeNet(out);
    return (int)write_count;
  }

  /**
   * <b class="en">Tests to see if the signature given corresponds to an
   * implementation of {@link NetGeneric}
   * which is also a net-compatible {@link TransitionTable} and returns
   * {@code true} if it is and {@code false} if it isn't.
   * </b> <b class="ja">
   * {@code signature} が {@link NetGeneric} の実装である時、
   * net-compatible な {@link TransitionTable} であるかテストを行い,
   * True または False を返す.
   * </b>
   * @param signature . It should be the
   * complete NetGeneric signature. The character mapping bits
   * are not checked by this code.
   * @return true for compatible.
   */
  public static boolean isNetCompact(int signature) {
    // Only the bottom three bytes of the signature matter, because the top byte is replaced first.
    // Size and count are placeholders, and a non-null table means the layout is supported.
    return TransitionTable.CreateTable(
            NetGenericFactory.toTableSignature(signature), 0 /*Dummy size (unused)*/, 0 /*Dummy count (unused)*/) != null;
  }



  public static boolean isStaged(int signature) {
    // Only the 0x1A bits of the top byte are tested. 0x87 & 0x1A = 0x02, so SIGNATURE_STAGED gives
    // true and SIGNATURE_DEFAULT gives false.
    return (signature & NetGenericFactory.SIGNATURE_BITS_TABLE) != NetGenericFactory.SIGNATURE_BITS_IMPL;
  }


  /**
   * <b class="en">Returns the underlying signature of a DLT.  The stream is
   * reset to its position on entry afterwards.
   * </b> <b class="ja">
   * DLT の実際の signature を返す.
   * ストリームは呼び出し時の位置に戻される.
   * </b>
   * @param in <b class="en">The DataInputStream to read to get the real internal signature
   * of a DLT.
   * </b> <b class="ja">
   * DLT の内部 signature を取得するために読み込む対象の DataInputStream.
   * </b>
   * @return <b class="en">The signature
   * of the underlying DLT; this will return a -1 if the DLT does not match
   * the FST format.
   * </b> <b class="ja">
   * 内部 DLT の signature.
   * DLT が FST フォーマットとマッチしない場合に
   * -1 を返す.
   * </b>
   * @throws IOException
   */
  public static int getFSTSignature(DataInputStream in/*FST*/) throws IOException {
    // A limit of 16 bytes covers the four ints read below, so reset can still return to the entry
    // position.
    in.mark(16);
    // On a mismatch, only the first int has been read, and reset restores the entry position.
    if ( (in.readInt()) != 0xBABEBEEF) { in.reset(); return -1; }
    in.readInt();
    in.readInt();
    // The fourth int is the internal signature. An EOFException from a short stream propagates
    // without the reset.
    int internal_signature = in.readInt();
    in.reset();
    return internal_signature;
  }

}
