/*
 * Keeps per-feature spam and white vote counts in a main store and a shadow ".ro" store. voteIt
 * and unvoteIt train them from tokenized notes, and classifyNote scores notes by turning each
 * feature's counts into a 0..1000 probability and combining the decisive ones in weighted buckets.
 * Each operation locks the main store with openDbm and, when needed, the shadow with
 * openShadowDbm, then releases both through the _close...Optionally methods; in keepalive mode the
 * handles stay open and are shared between threads. Decisive vote changes go to a delta file
 * numbered by a tick count kept equal in both stores, which getDeltas serves and getUpdateFromNet
 * replays from a server. All setters must run before any store opens.
 */
package com.ibm.watson.mailguru.jclassifier;

import com.ibm.spamguru.PropertySource;
import com.ibm.spamguru.classifier.SpamClassifierResult;
import com.ibm.spamguru.classifier.SpamClassifierResultImpl;
import com.ibm.spamguru.database.vvdbm.VvdbmRandomAccessOutputStreamer;
import com.ibm.spamguru.util.ByteArray;
import com.ibm.spamguru.util.HistoArray;
import com.ibm.spamguru.util.io.LineInputStream;
import com.ibm.spamguru.util.io.LineInputStream2;
import com.ibm.spamguru.util.io.LinePrefixedOutputStream;
import com.ibm.spamguru.util.locking.ProcessMonitor;
import com.ibm.watson.tokenizer.DocumentTokenIterator;
import com.ibm.watson.tokenizer.DocumentTokenizer;
import com.ibm.watson.tokenizer.MailGuruTokenizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TreeMap;

public class JClassifier {
	/**
	 * When true, classifyStageTwo collects every looked-up feature into an AgeTests table grouped
	 * by record age; the table is printed only when logging is on.
	 */
	public static boolean boolTrackAge = true;
	/**
	 * Shared by all instances; the code tests above 0 for basic output, above 1 for detailed
	 * traces and debug files, and above 2 for per-token dumps.
	 */
	public static int iLogLevel = 0;

	// debug tables for the vote calls
	static Hashtable htWhite = new Hashtable();
	/**
	 * One of these two tables is passed as the last argument of voteIt or unvoteIt when bit 0x8 of
	 * the action flags is set, white for white votes and spam for spam votes.
	 */
	static Hashtable htSpam = new Hashtable();

	static final boolean NEWPROBS = true;

	/**
	 * Key of the global record that counts voted documents per class; it lacks the "x" prefix, so
	 * it cannot collide with a key built as "x" plus a feature.
	 */
	static final String strDocCountsKey = "gtotals";
	/**
	 * Key of the global record that counts, per class, how many distinct features were voted;
	 * calcWhiteRatio derives the dynamic white ratio from it.
	 */
	static final String strWordHitsCountsKey = "gwhtotals";

	/**
	 * In-memory copies of the two global records. They are loaded on first use from whichever
	 * store is open and changed in place by voteIt and unvoteIt. _closeOptionally and close()
	 * clear them, so the next open reads the store again.
	 */
	DBMWordRecord wrGlobalWordHits = null;
	DBMWordRecord wrGlobal = null;

	// debug hashtable for keeping count of words
	public static Hashtable htDebug = null;

	/**
	 * When false, calcCntProbability2 zeroes any age it is given; boolConsiderAge2 decides whether
	 * callers pass a record's age at all, so age affects scoring only when both are true.
	 */
	public static boolean boolConsiderAge1 = true;

	public static boolean boolConsiderAge2 = false;

	/**
	 * The log flag prints each recomputed ratio. The use flag stores it in
	 * MGWordsDbm.white_probratiox10, which is static and so changes scoring for every instance in
	 * the process.
	 */
	public static boolean boolLogDynamicRatio = false;

	public static boolean boolUseDynamicRatio = false;

	/**
	 * Makes calcWhiteRatio shrink ratios above 50; the worked numbers are there.
	 */
	public static boolean boolPushRatioDownward = false;

	/**
	 * Root path; each store and side file is this path plus a suffix such as ".co", ".ro", ".ph",
	 * ".mgw.vvdbm", ".fromnet.mgw.vvdbm" or ".learndeltas.txt".
	 */
	String fnDB = "words";

	DocumentTokenizer tokenizer = new MailGuruTokenizer();

	/**
	 * Set together with the root path. In keepalive mode it decides whether shared handles are
	 * opened read-write, and a write request on a non-writable classifier throws.
	 */
	boolean writable = false;

	/**
	 * Updateable classifier mode reads scores straight from the ".co" store and may not open a
	 * shadow, and only updateable learner mode may call copyRO2PH; the two modes exclude each
	 * other.
	 */
	boolean boolUpdateableClassifier = false;

	boolean boolUpdateableLearner = false;

	boolean boolNeverFlush = false;

	boolean boolCacheMuch = false;

	/**
	 * Bit mask tested by tokenPersonalType: bit 1 personalizes "fg" tokens and bit 2 the short
	 * W+/W- tokens and charset tokens, so FULL (3) enables both.
	 */
	int intPersonalizationLevel = PERSONALIZATIONLEVEL_FULL; // default is all

	public static final int PERSONALIZATIONLEVEL_NONE = 0;

	public static final int PERSONALIZATIONLEVEL_BLACKLIST = 1;

	public static final int PERSONALIZATIONLEVEL_NONBLACKLIST = 2;

	public static final int PERSONALIZATIONLEVEL_FULL = 3; // white+black

	/**
	 * After each sleep the keepalive thread compares itself with this field and exits once it is
	 * no longer the current one.
	 */
	Thread threadKeepAlive = null;

	boolean boolKeepAliveDB = false;

	/**
	 * Shared handles, used only in keepalive mode; null means not open, and any non-null value
	 * makes the setters throw. The shadow handle is the ".ro" store.
	 */
	MGWordsDbm dbmRetained = null;

	MGWordsDbm dbmRetainedShadow = null;

	PropertySource propsrcContext = null;

	/**
	 * Guards ltimLastOccasional_Next, so at most one caller per minute passes occasionalCodeCheck.
	 */
	Object semLastOccasional = new Object();

	long ltimLastOccasional_Next = 0;

	/**
	 * Created lazily by the first writer under semDeltaFile, with a second null check inside the
	 * lock, so concurrent callers end up sharing one instance; it is closed and cleared together
	 * with the shadow store.
	 */
	DeltaFile deltafile;

	Object semDeltaFile = new Object();

	/**
	 * Sentinels are told apart by identity, not content: the four empty arrays are distinct
	 * objects, so callers of getDeltas must compare the result with == against these fields, and
	 * baServerError is null.
	 */
	public static final byte[] baTooEarly = new byte[0];

	public static final byte[] baNoUpdates = new byte[0];

	public static final byte[] baRequestError = new byte[0];

	public static final byte[] baEmptyDeltaFile = new byte[0];

	public static final byte[] baServerError = null;

	/**
	 * Line prefixes of the text protocol spoken with the update server. A reply starts with
	 * ".response <size> ", and an update block is "updatestart <id>", then lines "u <spam>/<white>
	 * <word>", then "updateend".
	 */
	static final byte[] baRESPONSE = ".response ".getBytes();

	static final byte[] baUPDATESTART = "updatestart ".getBytes();

	static final byte[] baUPDATE = "u ".getBytes();

	static final byte[] baUPDATEEND = "updateend".getBytes();

	/**
	 * Ignore-rule state reloaded by readIgnoreRules and read without a lock by legitword; each
	 * collection is built fresh, assigned into its field and never edited after that.
	 */
	long ltimNextCheckIgnoreFile = 0;

	long ltimLastReadIgnoreFile = 0; // time the file was last read

	HashSet hsGIgnoreEquals = null;

	HashMap hmGIgnoreStartsWith = null;

	HashMap hmGIgnoreEndsWith = null;

	LinkedList llGIgnoreIndexOf = null;

	Object semLastReadIgnoreFile = new Object();

	File fiIgnoreWords = null;

	/**
	 * Bucketing constants for _addScore. Probabilities fall into buckets bucketwidth wide, and
	 * cutoffHi and cutoffLo cap the cost, so a probability of 0 or 1000 adds 200 instead of
	 * dividing by zero.
	 */
	private static final int cutoffBuck = 2;

	private static final int cutoffHi = 998;

	private static final int cutoffLo = 2;

	private static final int bucketwidth = 20;

	private static final int white_scale = 1;

	/**
	 * Tags returned by tokenPersonalType and turned into per-user keys by convertPersonalType.
	 */
	static final String PERSTYPE_FG = "fg1";

	static final String PERSTYPE_W2 = "pt2";

	/**
	 * hsTouch holds features that we should "touch" if they drift outside the
	 * acceptable range.
	 */
	HashSet hsTouch = new HashSet();

	MassMailingMonitor mmmon = new MassMailingMonitor();

	public JClassifier() {

	}

	/**
	 * This setter, like every other setter except setContextPropertySource, throws once either
	 * store handle exists, since openDbm and openShadowDbm read these settings when they create
	 * handles.
	 */
	public void setDocumentTokenizer(DocumentTokenizer _tokenizer) {
		if (dbmRetained != null || dbmRetainedShadow != null) {
			throw new RuntimeException(
					"can't set JClassifier parameters after opening the dbm");
		}
		if (_tokenizer == null) {
			throw new NullPointerException();
		}
		tokenizer = _tokenizer;
	}

	public void setDBRootFilename(String strFileName, boolean boolTypeIWritable) {
		if (dbmRetained != null || dbmRetainedShadow != null) {
			throw new RuntimeException(
					"can't set JClassifier parameters after opening the dbm");
		}
		fnDB = strFileName;
		writable = boolTypeIWritable;
	}

	public void setUpdateableClassifier() {
		if (dbmRetained != null || dbmRetainedShadow != null) {
			throw new RuntimeException(
					"can't set JClassifier parameters after opening the dbm");
		}
		// Setting the same mode twice is allowed; only switching to the other mode throws.
		if (boolUpdateableLearner) {
			throw new RuntimeException(
					"can't set to Classifier if already Learner");
		}
		boolUpdateableClassifier = true;
	}

	public void setUpdateableLearner() {
		if (dbmRetained != null || dbmRetainedShadow != null) {
			throw new RuntimeException(
					"can't set JClassifier parameters after opening the dbm");
		}
		if (boolUpdateableClassifier) {
			throw new RuntimeException(
					"can't set to Learner if already Classifier");
		}
		boolUpdateableLearner = true;
	}

	public void setNeverFlush() {
		if (dbmRetained != null || dbmRetainedShadow != null) {
			throw new RuntimeException(
					"can't set JClassifier parameters after opening the dbm");
		}
		boolNeverFlush = true;
	}

	public void setCacheMuch() {
		if (dbmRetained != null || dbmRetainedShadow != null) {
			throw new RuntimeException(
					"can't set JClassifier parameters after opening the dbm");
		}
		boolCacheMuch = true;
	}

	public void setPersonalizationLevel(int ipl) {
		if (dbmRetained != null || dbmRetainedShadow != null) {
			throw new RuntimeException(
					"can't set JClassifier parameters after opening the dbm");
		}
		intPersonalizationLevel = ipl;
	}

	public void setKeepAliveDB() {
		if (dbmRetained != null || dbmRetainedShadow != null) {
			throw new RuntimeException(
					"can't set JClassifier parameters after opening the dbm");
		}

		boolKeepAliveDB = true;
	}

	/**
	 * Unlike the other setters this one works at any time; getContextProperty falls back to the
	 * given default while no source is set.
	 */
	public void setContextPropertySource(PropertySource propsrc) {
		propsrcContext = propsrc;
	}

	String getContextProperty(String strPropName, String strDefaultValue) {
		if (propsrcContext == null) {
			return strDefaultValue;
		}
		return propsrcContext.getProperty(strPropName, strDefaultValue);
	}

	/**
	 * framework for infrequent occasional code. it lets one of the calling
	 * threads run the periodic code no more than once per minute.
	 */
	void occasionalCodeCheck() {
		boolean boolOccasionalCodeTask = false;
		long ltimNow = System.currentTimeMillis();

		// The check outside the lock lets most calls return without locking. Repeating it inside
		// the lock means only one of several threads that saw an expired time moves it forward by
		// 60000 ms and gets the flag.
		if (ltimNow > ltimLastOccasional_Next) {
			synchronized (semLastOccasional) {
				if (ltimNow > ltimLastOccasional_Next) {
					ltimLastOccasional_Next = ltimNow + 60000;
					boolOccasionalCodeTask = true;
				}
			}
		}
		if (!boolOccasionalCodeTask) {
			return;
		}

	}

	public void close() throws IOException {
		// The shared field is read once so the checks below work on one value even if another
		// thread clears it. The field is compared again after the lock is taken, because a
		// concurrent close may have finished while this thread waited.
		MGWordsDbm _dbmRetained = dbmRetained;
		if (_dbmRetained == null) {
			return; // my work is all done!
		}

		if (!_dbmRetained.getLock()) {
			return; // someone else must have beaten us to it.. ok to ret.
		}
		if (dbmRetained != _dbmRetained) {
			return; // someone else beat us to it.. ok to return
		}

		MGWordsDbm _dbmRetainedShadow = dbmRetainedShadow;
		// The shadow is torn down only if its lock can be taken. An open delta block is closed
		// first, numbered by the shadow tick, and both tick counts advance together so they stay
		// equal.
		if (dbmRetainedShadow != null && dbmRetainedShadow.getLock()) {
			if (deltafile != null) {
				if (deltafile.needsCloseBlock()) {
					deltafile.closeBlock(_dbmRetainedShadow.getTickCount());
					dbmRetained.incTickCount();
					dbmRetainedShadow.incTickCount();
					if (iLogLevel > 1) {
						System.out.println("c1: two db's doccnt's are:"
								+ _dbmRetainedShadow.getTickCount());
					}
				}
				deltafile.close();
				deltafile = null;
			}

			dbmRetainedShadow = null;

			_dbmRetainedShadow.close();
		}

		// The cached global records belong to the store being closed and must be read again after
		// the next open.
		wrGlobal = null;
		wrGlobalWordHits = null;

		dbmRetained = null;

		_dbmRetained.close();
	}

	/**
	 * In keepalive mode only the lock is released, and the shared handle stays open for the next
	 * caller. Otherwise the handle is closed and forgotten together with the cached global
	 * records.
	 */
	protected void _closeOptionally(MGWordsDbm dbm) throws IOException {
		if (boolKeepAliveDB) {
			dbm.releaseLock();
		} else {
			dbmRetained = null;
			dbm.close();
			wrGlobal = null;
			wrGlobalWordHits = null;
		}
	}

	/**
	 * Same split as _closeOptionally; closing the shadow for good also closes the delta file,
	 * which the next writer creates again.
	 */
	protected void _closeShadowOptionally(MGWordsDbm dbm) throws IOException {
		if (boolKeepAliveDB) {
			dbm.releaseLock();
		} else {
			dbmRetainedShadow = null;
			if (deltafile != null) {
				deltafile.close();
			}
			deltafile = null;
			dbm.close();
		}
	}

	/**
	 * returns null if timed out trying to acquire lock
	 */
	private MGWordsDbm openDbm(boolean boolWriteNeeded) {
		// Every store access goes through here, so this is also where the once-a-minute occasional
		// check runs.
		occasionalCodeCheck();

		MGWordsDbm dbm = null;
		if (boolKeepAliveDB) {
			// A shared handle also serves later writers, so in keepalive mode a write request is
			// refused at once when the classifier was not configured writable.
			if (boolWriteNeeded && !writable) {
				throw new RuntimeException(
						"write operation on readonly classifier");
			}
		}

		// choose file based on updateable read-only or write
		File flCO = new File(fnDB + (boolUpdateableClassifier ? ".co" : ""));

		// 1. if dbm doesn't exist, try opening
		if (boolKeepAliveDB) {
			dbm = dbmRetained;
		}
		// Keepalive handles are opened read-write whenever the classifier is writable, so one
		// handle fits both kinds of request. The handle is published under this object's lock: the
		// first thread stores its handle and starts the daemon keepalive thread, and later racers
		// switch to the stored one.
		if (dbm == null) {
			dbm = new MGWordsDbm(flCO.getAbsolutePath(),
					boolWriteNeeded | (boolKeepAliveDB ? writable : false));
			if (boolNeverFlush) {
				dbm.setNeverFlush();
			}
			if (boolCacheMuch) {
				dbm.setCacheMuch();
			}
			synchronized (this) {
				if (boolKeepAliveDB) {
					if (dbmRetained != null) {
						dbm = dbmRetained; // we lost the race
					} else {
						dbmRetained = dbm; // we won the race
						threadKeepAlive = new KeepAliveThread();
						threadKeepAlive.setDaemon(true);
						threadKeepAlive.start();
					}
				}
			}
		}

		// 2. if dbm exists, make sure its still open
		boolean boolLocked = false;
		// The loop ends with a handle when the lock is taken on the current shared handle, or on
		// any handle outside keepalive mode. A handle locked after it stopped being shared is
		// closed, and the loop retries with the current one; a failed lock on a replaced handle
		// also retries. A failed lock on the current handle, or any failed lock outside keepalive
		// mode, makes the method return null.
		for (;;) {
			boolLocked = dbm.getLock();
			if (boolLocked) {
				if (boolKeepAliveDB && dbm != dbmRetained) {
					try {
						dbm.close();
					} catch (IOException e) {
						if (iLogLevel > 0) {
							System.out.println(e);
						}
						e.printStackTrace();
					}
				} else {
					break;
				}
			} else if (!boolKeepAliveDB || dbmRetained == dbm) {
				// possible deadlock or lose to someone that will give up
				// eventually
				dbm = null;
				break;
			}
			dbm = dbmRetained;
			if (dbm == null) {
				dbm = new MGWordsDbm(flCO.getAbsolutePath(),
						boolWriteNeeded | (boolKeepAliveDB ? writable : false));
				if (boolNeverFlush) {
					dbm.setNeverFlush();
				}
				if (boolCacheMuch) {
					dbm.setCacheMuch();
				}
				synchronized (this) {
					if (boolKeepAliveDB) {
						if (dbmRetained != null) {
							dbm = dbmRetained; // we lost the race
						} else {
							dbmRetained = dbm; // we won the race
						}
					}
				}
			}
		}
		// once locked, refresh the dynamic white ratio from the word hit counts
		if (dbm != null) {
			DBMWordRecord wrWordHits;
			// With a dynamic ratio in use, the word-hit record is read once per open and then
			// reused from wrGlobalWordHits. A read error installs an empty record and returns the
			// locked handle at once, leaving the previous ratio in place.
			if (boolUseDynamicRatio || boolLogDynamicRatio) {
				try {
					if (wrGlobalWordHits == null) {
						wrWordHits = dbm.get(strWordHitsCountsKey);
						wrGlobalWordHits = wrWordHits;
					} else {
						wrWordHits = wrGlobalWordHits;
					}
				} catch (IOException ioe) {
					System.err.println(ioe);
					wrGlobalWordHits = new DBMWordRecord(null, 0);
					wrWordHits = wrGlobalWordHits;
					return dbm;
				}
				int ratec = calcWhiteRatio(wrWordHits);
				if (boolUseDynamicRatio) {
					MGWordsDbm.white_probratiox10 = ratec;
				}
				if (boolLogDynamicRatio && iLogLevel > 0) {
					System.out
							.println("  ratio calca="
									+ ratec
									+ " s/w=="
									+ wrWordHits.getSpamCount()
									+ "/"
									+ wrWordHits.getWhiteCount()
									+ "  set="
									+ MGWordsDbm.white_probratiox10);
				}

			}
		}

		return dbm;
	}

	/**
	 * Opens the ".ro" shadow and builds it from the main store when it is missing. Unlike openDbm
	 * it gives up after three lock attempts and returns null. Callers pass the main handle they
	 * already hold, and it is copied from without taking its lock again.
	 */
	private MGWordsDbm openShadowDbm(boolean boolWriteNeeded, MGWordsDbm dbmMain) {
		MGWordsDbm dbm = null;
		if (iLogLevel > 0) {
			System.out.println("oSD bKADB:" + boolKeepAliveDB + " w:"
					+ boolWriteNeeded + " t.w:" + writable + " fnDB:" + fnDB
					+ " bUC:" + boolUpdateableClassifier);
		}

		if (boolKeepAliveDB) {
			if (boolWriteNeeded && !writable) {
				throw new RuntimeException(
						"write operation on readonly classifier");
			}
		}

		// Updateable classifier mode has no shadow, because classifyStageTwo reads the ".co" store
		// directly. Past this check boolUpdateableClassifier is false, so the suffix choices below
		// always pick the ".ro" names.
		if (boolUpdateableClassifier) {

			if (!boolKeepAliveDB) {
				throw new RuntimeException(
						"probably should set keep alive in UpdateableClassifier mode");
			}

			throw new RuntimeException("cant open shadow while updatable classifier");
		}

		// choose file based on updateable read-only or write
		File flROVVDB = new File(fnDB
				+ (boolUpdateableClassifier ? ".co.mgw.vvdbm" : ".ro.mgw.vvdbm"));

		File flRO = new File(fnDB + (boolUpdateableClassifier ? ".co" : ".ro"));
		if (iLogLevel > 0) {
			System.out.println("oSD 250");
		}

		// 1. if dbm doesn't exist, try opening
		if (boolKeepAliveDB) {
			dbm = dbmRetainedShadow;
		}
		// When the shadow's store file is missing, the code waits 50 ms and looks again in case
		// another thread or process is creating it. If it is still missing and the main store file
		// exists, the main store is copied into a fresh ".ro"; if neither exists, the shadow
		// starts empty.
		if (dbm == null) {
			if (iLogLevel > 0) {
				System.out.println("oSD 253");
			}
			// if the shadow doesn't exist, create it from the main db
			if (!flROVVDB.exists() && !boolNeverFlush && !boolUpdateableClassifier) {
				if (iLogLevel > 0) {
					System.out.println("oSD 255");
				}
				// spin briefly before checking again
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
				if (iLogLevel > 0) {
					System.out.println("oSD 258");
				}
				if (flROVVDB.exists()) {
					if (iLogLevel > 0) {
						System.out.println("oSD 260");
					}
				} else {
					if (iLogLevel > 0) {
						System.out.println("oSD 260b");
					}
					File mgwVvdbm = new File(fnDB + ".mgw.vvdbm");
					if (mgwVvdbm.exists()) {
						if (iLogLevel > 0) {
							System.out.println("oSD 262");
						}
						if (iLogLevel > 0) {
							System.out
									.println("ratio: File not found and will need to be build: "
											+ flROVVDB);
						}
						// Need to create the .ro
						try {
							MGWordsDbm dm = dbmMain;

							if (dm == null) {
								// make a temporary read-only dbm
								boolean boolWritable = false;
								// Without a main handle, a temporary read-only one is opened on
								// the bare root path and closed again in the finally block below;
								// if its lock fails, the whole open returns null.
								dm = new MGWordsDbm(fnDB, boolWritable);
								if (!dm.getLock()) {
									if (iLogLevel > 0) {
										System.out
												.println("unable to access db to create shadow db");
									}
									return null;
								}
							}
							MGWordsDbm dmShadow = new MGWordsDbm(flRO
									.getAbsolutePath(), true);
							try {
							if (dmShadow.getLock()) {
								try {
								MGWordsDbm.duplicateDB(dm, dmShadow,
										"readonly");
								} finally {
								dmShadow.close();
								}
							}
							} finally {
							if (dbmMain == null) {
								dm.close(); // we opened a new one, so
											// reclose it
							}
							}
						} catch (IOException ioex) {
							throw new RuntimeException(
									"problem creating initial .ro db");
						}
					} else {
						if (iLogLevel > 0) {
							System.out
									.println("ratio: No DB File exists, will start from scratch: "
											+ flROVVDB);
						}
					}
				}
			}
			// open new db with given options
			if (writable) {
				boolWriteNeeded = true;
			}

			dbm = new MGWordsDbm(flRO.getAbsolutePath(), boolWriteNeeded
					| (boolKeepAliveDB ? writable : false));
			if (boolNeverFlush) {
				dbm.setNeverFlush();
			}
			if (boolCacheMuch) {
				dbm.setCacheMuch();
			}
			synchronized (this) {
				if (boolKeepAliveDB) {
					if (dbmRetainedShadow != null) {
						dbm = dbmRetainedShadow; // we lost the race
					} else {
						dbmRetainedShadow = dbm; // we won the race
					}
				}
			}
		}

		// 2. if dbm exists, make sure its still open
		if (iLogLevel > 0) {
			System.out.println("oSD 326");
		}
		// Same outcomes as the loop in openDbm but limited to three attempts. Null is returned
		// both when the attempts run out and when a lock fails on the current handle or outside
		// keepalive mode.
		for (int i = 0; i < 3; i++) {
			if (dbm.getLock()) {
				if (!boolKeepAliveDB || dbm == dbmRetainedShadow) {
					// refresh the dynamic white ratio from the word hit counts
					if (boolLogDynamicRatio || boolUseDynamicRatio) {
						DBMWordRecord wrWordHits;
						try {
							if (wrGlobalWordHits == null) {
								wrWordHits = dbm.get(strWordHitsCountsKey);
								wrGlobalWordHits = wrWordHits;
							} else {
								wrWordHits = wrGlobalWordHits;
							}
						} catch (IOException ioe) {
							System.err.println(ioe);
							wrGlobalWordHits = new DBMWordRecord(null, 0);
							// A read error leaves an empty cached record and returns the locked
							// handle without updating the ratio.
							return dbm;
						}
						int ratioc = calcWhiteRatio(wrWordHits);
						if (boolUseDynamicRatio) {
							MGWordsDbm.white_probratiox10 = ratioc;
						}
						if (boolLogDynamicRatio && iLogLevel > 0) {
							System.out.println("  ratio calcb=" + ratioc + " s/w=="
									+ wrWordHits.getSpamCount() + "/"
									+ wrWordHits.getWhiteCount() + "  set="
									+ MGWordsDbm.white_probratiox10);
						}
					}
					return dbm;
				}
				try {
					dbm.close();
				} catch (IOException e) {
					if (iLogLevel > 0) {
						System.out.println(e);
					}
					e.printStackTrace();
				}
			} else {
				if (!boolKeepAliveDB) {
					if (iLogLevel > 0) {
						System.out.println("oSD 329b");
					}
					break;
				}
				if (dbmRetainedShadow == dbm) {
					if (iLogLevel > 0) {
						System.out.println("oSD 329c");
					}
					break;
				}
			}
			dbm = dbmRetainedShadow;
			if (dbm == null) {
				dbm = new MGWordsDbm(flRO.getAbsolutePath(), boolWriteNeeded
						| (boolKeepAliveDB ? writable : false));
				if (boolNeverFlush) {
					dbm.setNeverFlush();
				}
				if (boolCacheMuch) {
					dbm.setCacheMuch();
				}
				synchronized (this) {
					if (boolKeepAliveDB) {
						if (dbmRetainedShadow != null) {
							dbm = dbmRetainedShadow; // we lost the race
						} else {
							dbmRetainedShadow = dbm; // we won the race
						}
					}
				}
				if (iLogLevel > 0) {
					System.out.println("oSD 329d");
				}
			}
		}
		if (iLogLevel > 0) {
			System.out.println("oSD 330");
		}

		return null;
	}

	/**
	 * returns the main dbm; only available in keepalive mode.
	 */
	protected MGWordsDbm getDbm(boolean write) throws IOException {
		// The handle is returned after _closeOptionally has already released its lock, so it comes
		// back unlocked.
		if (!boolKeepAliveDB) {
			throw new RuntimeException("must be in keepalive mode");
		}
		MGWordsDbm dbm = openDbm(writable);
		_closeOptionally(dbm);
		return dbm;
	}

	/**
	 * Serves the delta block that starts at iNextTick while both stores are locked. The sentinel
	 * results of DeltaFile are turned into this class's sentinels by identity. If either store
	 * cannot be opened, the method returns baServerError, which is null.
	 */
	public byte[] getDeltas(int iNextTick) {
		try {
			byte[] bufUpdates;
			MGWordsDbm dbm = openDbm(writable);
			if (dbm == null) {
				throw new IOException("could not unlock or open db");
			}
			MGWordsDbm dbmShadow = openShadowDbm(true, dbm);
			if (dbmShadow != null) {
				try {
					if (deltafile == null) {
						synchronized (semDeltaFile) {
							if (deltafile == null) {
								deltafile = new DeltaFile(fnDB
										+ ".learndeltas.txt");
							}
						}
					}
					bufUpdates = deltafile.getDeltas(iNextTick);
				} catch (IOException e) {
					bufUpdates = null;
				}
				_closeShadowOptionally(dbmShadow);
			} else {
				_closeOptionally(dbm);
				throw new IOException("could not unlock or open shadow db");
			}
			_closeOptionally(dbm);

			if (bufUpdates == DeltaFile.baErrorQueryTooEarly) {
				return baTooEarly;
			}
			if (bufUpdates == DeltaFile.baNoUpdates) {
				return baNoUpdates;
			}
			if (bufUpdates == DeltaFile.baError) {
				return baRequestError;
			}
			if (bufUpdates == DeltaFile.baEmptyDeltaFile) {
				return baEmptyDeltaFile;
			}
			return bufUpdates;
		} catch (IOException ex) {
			if (iLogLevel > 0) {
				ex.printStackTrace();
			}
			return baServerError;
		}
	}

	/**
	 * fetches the updates from the server indicated and applies them to the
	 * main db. a "fullfilechunked" reply is written to the .fromnet file
	 * instead.
	 */
	public void getUpdateFromNet(String strHosthame, int iPort)
			throws IOException {
		// The main tick count becomes the first block id requested. The store is released during
		// the network round trip and opened again only to apply a counted reply.
		MGWordsDbm dbm = openDbm(true);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}
		int iNextTick = dbm.getTickCount();
		_closeOptionally(dbm);
		dbm = null;

		if (iLogLevel > 1) {
			System.out.println("gu542 host:" + strHosthame);
		}
		Socket socket = null;
		try {
			socket = new Socket(strHosthame, iPort);
			OutputStream os = socket.getOutputStream();
			int iNextTickRequest = iNextTick;
			if (iLogLevel > 1) {
				System.out.println("gu548 iNextTick=" + iNextTickRequest + " "
						+ System.currentTimeMillis());
			}

			// The request is an HTTP-style request line, a blank line and a ".command" line naming
			// getupdates and the next tick; the first reply line is then read into a 160-byte
			// buffer.
			os.write(("GET /filterquery/ HTTP/1.1\r\n" + "\r\n" + ".command 0 1"
					+ " getupdates " + iNextTickRequest + " "
					+ "\n" + "\n" + "\n").getBytes());
			if (iLogLevel > 1) {
				System.out.println("gu550 " + System.currentTimeMillis());
			}

			InputStream is = socket.getInputStream();
			byte[] bufBuffer = new byte[160];
			LineInputStream2 lis = new LineInputStream2(is);
			int iRcnt = lis.readLineBytesI(bufBuffer); // read the response line
			if (iLogLevel > 1) {
				System.out.println("gu553 rcnt=" + iRcnt + " "
						+ System.currentTimeMillis());
			}
			if (iLogLevel > 2) {
				System.out.write(bufBuffer, 0, iRcnt);
			}
			if (iLogLevel > 1) {
				System.out.println();
			}
			// A reply of size "fullfilechunked" means a whole store file follows in binary chunks;
			// any other size is parsed as the byte length of the text update lines that follow.
			if (iRcnt >= baRESPONSE.length) {
				if (ByteArray.startsWith(bufBuffer, baRESPONSE)) {

					final int iSpaceAfterResponseSize = ByteArray.indexOf(
							bufBuffer, (byte) ' ', baRESPONSE.length, iRcnt);
					if (iSpaceAfterResponseSize > 0) {
						final String strSize = new String(bufBuffer, 0,
								baRESPONSE.length, iSpaceAfterResponseSize
										- baRESPONSE.length);
						if (strSize.equals("fullfilechunked")) {
							lis.readLineTerminatorBytes(); // read the "\n" after
															// fullfilechunked
															// reply
							File flFullFile = new File(fnDB
									+ ".fromnet.mgw.vvdbm");
							// The chunked transfer rebuilds a complete store file at
							// ".fromnet.mgw.vvdbm", which movePH2CO prefers over the ".ph" file.
							// The old copy is deleted first, so no bytes from an earlier transfer
							// remain past the new data.
							flFullFile.delete();
							RandomAccessFile raf = new RandomAccessFile(
									flFullFile, "rw");
							boolean boolAtEnd = false;
							byte[] bufHeader = new byte[10];
							byte[] bufChunk = new byte[4096];
							try {
							for (;;) {
								// read in header: 8 bytes offset, 2 bytes count,
								// each byte stored with an offset of -128
								int iHeaderRead = 0;
								int iHeaderCnt;
								while (iHeaderRead < bufHeader.length
										&& (iHeaderCnt = lis.read(bufHeader,
												iHeaderRead, bufHeader.length
														- iHeaderRead)) >= 0) {
									iHeaderRead += iHeaderCnt;
								}
								if (iHeaderRead < bufHeader.length) {
									break;
								}
								// Each header byte b stands for b+128, in 0..255, and the eight
								// offset bytes combine big-endian. For example, six bytes of -128
								// followed by -127 and -128 give offset 256, and count bytes -128,
								// -124 give count 4.
								long lOffset = (0
										+ (0 + bufHeader[0] + 128) * 256
										+ bufHeader[1] + 128) * 256;
								lOffset = (lOffset + bufHeader[2] + 128) * 256;
								lOffset = (lOffset + bufHeader[3] + 128) * 256;
								lOffset = (lOffset + bufHeader[4] + 128) * 256;
								lOffset = (lOffset + bufHeader[5] + 128) * 256;
								lOffset = (lOffset + bufHeader[6] + 128) * 256;
								lOffset = lOffset + bufHeader[7] + 128;
								int iCountHigh = (0 + bufHeader[8] + 128) * 256;
								int iCount = iCountHigh + bufHeader[9] + 128;
								// An all-zero header ends the transfer, and only this path sets
								// boolAtEnd. The finally block deletes the partly written file on
								// every other exit, including a short read or a negative offset.
								if (iCount == 0 && lOffset == 0) {
									boolAtEnd = true;
									break;
								}
								if (lOffset < 0) {
									System.err
											.println("about to have a negative offset: header[0..1] is "
													+ bufHeader[0]
													+ " "
													+ bufHeader[1]);
									break;
								}
								raf.seek(lOffset);
								int iTotalRead = 0;
								// Copies exactly iCount bytes to the chunk's offset in pieces of
								// at most 4096. iRcnt is reused here, so -1 after this loop means
								// the stream ended inside a chunk.
								while (iTotalRead < iCount
										&& (iRcnt = lis.read(bufChunk, 0,
												Math.min(bufChunk.length, iCount - iTotalRead))) >= 0) {
									raf.write(bufChunk, 0, iRcnt);
									iTotalRead += iRcnt;
								}
								if (iRcnt == -1) {
									break;
								}
							}
							} finally {
								raf.close();
								if (!boolAtEnd) {
									flFullFile.delete();
								}
							}
						} else {
							// else must be count -- strSize is the length of
							// content
							MGWordsDbm dbmUpdateGU = openDbm(true);
							if (dbmUpdateGU == null) {
								throw new IOException(
										"could not unlock or open db");
							}
							int iLastUpdateID = -2;
							try {
								final int iContentLength = Integer
										.parseInt(strSize);
								lis.readLineTerminatorBytes(); // read the "\n"
																// after
																// content-length
																// header
								if (iContentLength > 0) {
									int iLenRead = 0;
									int iUpdateID = -1;
									int iLinLen;
									// iLenRead adds each line and its terminator, so reading stops
									// after iContentLength bytes. Any unexpected line, block id or
									// format ends the loop, and updates already written stay in
									// the store.
									while (iLenRead < iContentLength
											&& (iLinLen = lis
													.readLineBytesI(bufBuffer)) >= 0) {
										iLenRead += iLinLen;
										byte[] bufTerminator = lis
												.readLineTerminatorBytes(); // read
																			// the
																			// "\n"
																			// after
																			// each
																			// line
										if (bufTerminator != null) {
											iLenRead += bufTerminator.length;
										}
										if (iLinLen > baUPDATESTART.length
												&& ByteArray.startsWith(
														bufBuffer,
														baUPDATESTART)) {
											int iEndUpdateID = ByteArray
													.indexOf(
															bufBuffer,
															(byte) ' ',
															baUPDATESTART.length,
															iLinLen);
											if (iEndUpdateID < 0) {
												iEndUpdateID = iLinLen;
											}
											iUpdateID = Integer
													.parseInt(new String(
															bufBuffer,
															0,
															baUPDATESTART.length,
															iEndUpdateID
																	- baUPDATESTART.length));
											// A block is accepted only when its id equals the tick
											// expected next, so blocks must arrive in order with
											// no gaps; each accepted "updateend" then advances the
											// main tick and the expected id by one.
											if (iUpdateID != iNextTickRequest) {
												if (iLogLevel > 0) {
													System.err
															.println("gUFN 765 "
																	+ iLastUpdateID
																	+ " "
																	+ iNextTickRequest
																	+ " "
																	+ iUpdateID);
												}
												break;
											}
											continue;
										} else if (iLinLen > baUPDATE.length
												&& ByteArray.startsWith(
														bufBuffer, baUPDATE)) {
											// no id yet, must not be a good
											// stream
											if (iUpdateID == -1) {
												break;
											}

											// format: "u <spamcount>/<whitecount> <word>"
											int iSlash = ByteArray.indexOf(
													bufBuffer, (byte) '/',
													baUPDATE.length, iLinLen);
											if (iSlash < 0) {
												break;
											}
											int iSpaceAfterCount = ByteArray
													.indexOf(bufBuffer, (byte) ' ',
															iSlash + 1, iLinLen);
											if (iSpaceAfterCount < 0) {
												break;
											}
											// For "u 3/7 Wfoo" the slash is at 3 and the next
											// space at 5, giving spam "3", white "7" and word
											// "Wfoo". The word is stored as sent, without an added
											// "x", and tagged with the block id through putRaw2.
											int iWordStart = iSpaceAfterCount + 1;
											String strWord = new String(
													bufBuffer,
													iWordStart,
													iLinLen - iWordStart);
											int iCountSpam = Integer
													.parseInt(new String(
															bufBuffer,
															0,
															baUPDATE.length,
															iSlash
																	- baUPDATE.length));
											int iCountWhite = Integer
													.parseInt(new String(
															bufBuffer,
															0,
															iSlash + 1,
															iSpaceAfterCount
																	- iSlash
																	- 1));
											if (iLogLevel > 1) {
												System.out
														.println("gu595c update "
																+ iUpdateID
																+ " "
																+ strWord);
											}
											// write update to db
											dbmUpdateGU.putRaw2(strWord,
													iCountSpam, iCountWhite,
													iUpdateID);
											if (iLogLevel > 1) {
												System.out
														.println("gu595d update");
											}

											continue;
										} else {
											// "updateend" -- only valid when
											// preceded by updatestart
											if (iLinLen >= baUPDATEEND.length
													&& ByteArray.startsWith(
															bufBuffer,
															baUPDATEEND)
													&& iUpdateID != -1) {
												iLastUpdateID = iUpdateID;
												iUpdateID = -1;
												dbmUpdateGU.incTickCount();
												iNextTickRequest++;
												if (iLogLevel > 1) {
													System.out
															.println("JClas.getUpdateFromNet 657 incre tick, probably "
																	+ iNextTickRequest);
												}
												continue;
											}
											// unrecognized line
											break;
										}
									}
								}
							} catch (NumberFormatException e) {
								// ok, must not be in mode of reading content
								// length
							} catch (IOException e2) {
								e2.printStackTrace();
							}

							// Reached after a normal end as well as after a bad number or an I/O
							// error, which stop the reading early; either way the store is
							// released.
							_closeOptionally(dbmUpdateGU);
							dbmUpdateGU = null;
						}
					}
				}
			}

			socket.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * Rewrites aged records named in a buffer of lines, each a one-byte command followed by a
	 * feature. The command byte is overwritten with 'x' so that the line becomes the store key;
	 * for example, "tWfoo" becomes "xWfoo".
	 */
	public void touchWordRecordsFromNet(byte[] bufTokenList) throws IOException {
		MGWordsDbm dbm = openDbm(true);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}
		MGWordsDbm dbmShadow = openShadowDbm(true, dbm);
		if (dbmShadow == null) {
			_closeOptionally(dbm);
			throw new IOException("could not unlock or open db");
		}

		try {
			if (deltafile == null) {
				synchronized (semDeltaFile) {
					if (deltafile == null) {
						deltafile = new DeltaFile(fnDB + ".learndeltas.txt");
					}
				}
			}

			int iTickCntShadow = dbmShadow.getTickCount();
			int iTickCntMain = dbm.getTickCount();
			if (iLogLevel > 1) {
				System.out.println("t: two db's doccnt's are:" + iTickCntMain
						+ " " + iTickCntShadow);
			}
			if (iTickCntMain != iTickCntShadow && iLogLevel > 1) {
				System.err.println("t:two db's doccnt out of sync:"
						+ iTickCntMain + " " + iTickCntShadow);
			}
			// Votes are written under an even main tick and touches under an odd one. From an even
			// tick both counts advance and the finished block closes: tick 10 becomes 11, block 10
			// closes, and these touches join block 11, which stays open until a later voteIt or
			// close().
			if ((iTickCntMain % 2) == 0) {
				dbmShadow.incTickCount();
				dbm.incTickCount();
				iTickCntShadow++;
				iTickCntMain++;
				deltafile.closeBlock(iTickCntMain - 1);
				if (iLogLevel > 1) {
					System.out.println("t2: two db's doccnt's are:"
							+ iTickCntMain + " " + iTickCntShadow);
				}
			}

			if (iLogLevel > 1) {
				System.out
						.println("touchWRFromNet buflen=" + bufTokenList.length);
			}
			if (iLogLevel > 1) {
				// dump to stdout for testing
				System.out.print("touchWRFromNet tickcnt=" + iTickCntMain
						+ " buf=");
				System.out.write(bufTokenList);
				System.out.println("*");
			}
			int iNext;
			for (int iStart = 0; iStart < bufTokenList.length; iStart = iNext + 1) {
				iNext = ByteArray.indexOf(bufTokenList, (byte) '\n', iStart);
				byte[] bufKey = new byte[iNext - iStart];
				System.arraycopy(bufTokenList, iStart, bufKey, 0,
						bufKey.length);

				// replace the leading command byte with the key prefix 'x'
				bufKey[0] = 120;

				if (iLogLevel > 2) {
					System.out.print("touchFromNet: 764 ");
					System.out.write(bufKey);
					System.out.println();
				}
				// Only shadow records older than 100 are rewritten, with unchanged counts, to both
				// stores, and only when the delta file accepts the entry; features with no shadow
				// record are skipped.
				final DBMWordRecord wrActualCounts = dbmShadow.get(bufKey); // may
																			// be
																			// null!
				if (wrActualCounts != null && wrActualCounts.getAge() > 100) {
					if (iLogLevel > 2) {
						System.out.print("touchFromNet: 767 ");
						System.out.write(bufKey);
						System.out.println("  age="
								+ wrActualCounts.getAge() + " tickcnt="
								+ iTickCntMain);
					}

					// delta file works on full key
					if (deltafile.writeDelta(wrActualCounts.getSpamCount(),
							wrActualCounts.getWhiteCount(),
							new String(bufKey))) {
						dbmShadow.put(bufKey, wrActualCounts.toBytes());
						dbm.put(bufKey, wrActualCounts.toBytes());
					}
				}
			}
		} catch (IOException ioex) {
			_closeShadowOptionally(dbmShadow);
			_closeOptionally(dbm);
			throw ioex;
		} catch (RuntimeException rtex) {
			_closeShadowOptionally(dbmShadow);
			_closeOptionally(dbm);
			throw rtex;
		}
		_closeShadowOptionally(dbmShadow);
		_closeOptionally(dbm);
	}

	/**
	 * Sends the features that classifyStageTwo collected in hsTouch to the server as an
	 * accepttouchedlist command, followed by the raw list bytes.
	 */
	public void touchWordRecordsOnNet(String strHosthame, int iPort)
			throws IOException {
		MGWordsDbm dbm = openDbm(writable);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}

		// thread handoff code
		HashSet hsNewTouch = new HashSet();
		// The swap happens while the main store is locked; features added from now on go into the
		// new set, and the old one is sent below.
		HashSet hsOldTouch = hsTouch;
		hsTouch = hsNewTouch;
		// end thread handoff

		_closeOptionally(dbm);
		dbm = null;

		// Each feature takes two bytes more than its length, a leading 't' command byte and a
		// trailing '\n'. The old String.getBytes(int,int,byte[],int) keeps only the low eight bits
		// of each char, so one char fills exactly one byte.
		int iListLen = 0;
		for (Iterator it = hsOldTouch.iterator(); it.hasNext();) {
			iListLen += 2 + ((String) it.next()).length();
		}
		byte[] bufTokenList = new byte[iListLen];

		int iBufOff = 0;
		for (Iterator it = hsOldTouch.iterator(); it.hasNext();) {
			final String strItem = (String) it.next();
			bufTokenList[iBufOff++] = (byte) 't';
			strItem.getBytes(0, strItem.length(), bufTokenList, iBufOff);
			iBufOff += strItem.length();
			bufTokenList[iBufOff++] = (byte) '\n';
		}

		/*
		 * send the http command to the servers
		 */
		Socket socket = null;
		try {
			socket = new Socket(strHosthame, iPort);
			OutputStream os = socket.getOutputStream();
			/*
			 * command: GET /filterquery/ HTTP/1.1\r\n\r\n.command
			 * <stringlen> 1 accepttouchedlist <tokenblob>
			 */
			if (iLogLevel > 1) {
				System.out.println("tu548 " + bufTokenList.length + " "
						+ System.currentTimeMillis());
			}
			if (iLogLevel > 1) {
				System.out.print("tu549 " + bufTokenList.length + " "
						+ System.currentTimeMillis() + " ");
				System.out.write(bufTokenList);
				System.out.println("*");
			}

			os.write(("GET /filterquery/ HTTP/1.1\r\n" + "\r\n" + ".command "
					+ String.valueOf(bufTokenList.length) + " 1"
					+ " accepttouchedlist" + "  "
					+ "\n").getBytes());
			os.write(bufTokenList);
			if (iLogLevel > 1) {
				System.out.println("tu550 " + System.currentTimeMillis());
			}

			InputStream is = socket.getInputStream();
			byte[] bufBuffer = new byte[160];
			LineInputStream2 lis = new LineInputStream2(is);
			int iRcnt = lis.readLineBytesI(bufBuffer); // read the response line
			if (iLogLevel > 1) {
				System.out.println("tu553 rcnt=" + iRcnt + " "
						+ System.currentTimeMillis());
			}
			if (iLogLevel > 2) {
				System.out.write(bufBuffer, 0, iRcnt);
			}
			if (iLogLevel > 1) {
				System.out.println();
			}
			if (iRcnt >= baRESPONSE.length) {
				if (ByteArray.startsWith(bufBuffer, baRESPONSE)) {

					final int iSpaceAfterResponseSize = ByteArray.indexOf(
							bufBuffer, (byte) ' ', baRESPONSE.length, iRcnt);
					if (iSpaceAfterResponseSize > 0) {
						final String strSize = new String(bufBuffer, 0,
								baRESPONSE.length, iSpaceAfterResponseSize
										- baRESPONSE.length);
						// A counted reply is expected to be empty, and a non-zero length is only
						// reported; I/O errors on the socket are caught and ignored.
						if (!strSize.equals("fullfilechunked")) {
							// else must be count -- strSize is the length of
							// content
							try {
								final int iContentLength = Integer
										.parseInt(strSize);
								lis.readLineTerminatorBytes(); // read the "\n"
																// after
																// content-length
																// header
								if (iContentLength > 0) {
									System.err
											.println("touch resulted in nonnull response len: "
													+ iContentLength);
								}
							} catch (NumberFormatException e) {
								// ok, must not be in mode of reading content
								// length
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
					}
				}
			}

			socket.close();
		} catch (IOException ex) {

		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	// store the feature, its personalized variants and, for dotted quad ip
	// features, the class c and full ip variants
	void storeItV(String strFeature, Hashtable htStoreIt, String iUserIDs[]) {
		htStoreIt.put(strFeature, "1");

		// handle personalization -- also store the personalized tokens
		final String strPersonalType = tokenPersonalType(strFeature);

		// Personal variants are stored for each user id given; for example, "W+0abc" for user "u7"
		// adds "pWu7:+0abc". iUserIDs must be non-null whenever the token is personalizable.
		if (strPersonalType != null) {
			for (int i = 0; i < iUserIDs.length; i++) {
				String strConverted = convertPersonalType(strFeature,
						iUserIDs[i], strPersonalType);
				htStoreIt.put(strConverted, "1");
			}
		}

		if (strFeature.startsWith("W([") || strFeature.startsWith("W[")) {
			int iStartEndIP = strFeature.charAt(1) == '[' ? 1 : 2;
			int iCloseBracket = strFeature.indexOf(']', iStartEndIP + 1);
			if (iCloseBracket > 0) {
				int iLastDotPosition = -3;
				int iDotCount = 0;
				boolean boolValidIP = true;
				for (int iScan = iStartEndIP + 1; iScan < iCloseBracket; iScan++) {
					char c = strFeature.charAt(iScan);
					if (c < '0' || c > '9') {
						if (c != '.') {
							boolValidIP = false;
							break;
						}
						if (++iDotCount == 3) {
							iLastDotPosition = iScan;
						}
					}
				}
				if (boolValidIP && iDotCount == 3) {
					htStoreIt.put("W"
							+ strFeature.substring(iStartEndIP,
									iLastDotPosition + 1) + "]]]", "1");
					htStoreIt.put("W"
							+ strFeature.substring(iStartEndIP, iCloseBracket + 1)
							+ "]]]", "1");
				}
			}
		}
	}

	/**
	 * Tokens are first collected into a set, and the stores are opened only afterwards, so no lock
	 * is held while tokenizing. If tokenizing took more than PROCESSTIMELIM ms, the vote is
	 * dropped without any write.
	 */
	public void voteIt(DocumentTokenIterator dtk, boolean bVoteSpam,
			String[] iUserIDs, Hashtable unused) throws IOException {

		Hashtable hstRef = new Hashtable();
		String token;

		final long lStartVoting = System.currentTimeMillis();
		int iActualTokenCt = 0;
		int iTotalTokenCount = 0;
		int iTokenCountLim = 10111;
		final long PROCESSTIMELIM = 4111L; // in ms

		// main loop to get the tokens; a 1 byte token is EOF
		while ((token = dtk.nextWord()) != null && token.length() != 1) {
			iTotalTokenCount++;
			// Tokens of 60 or more chars are skipped, and so are "fp" tokens, the prefix
			// convertPersonalType uses for personalized keys.
			if (token.length() >= 60 || token.startsWith("fp")) {
				continue;
			}

			// limit the number of tokens stored after a content-type field,
			// then override for text and image parts
			if (token.equals("WCONTENT-TYPE:")) {
				iTokenCountLim = 150;
			} else if (token.startsWith("WTEXT/")) {
				iTokenCountLim = 9000;
			} else if (token.startsWith("WIMAGE/")) {
				iTokenCountLim = 50;
			}

			// The budget starts at 10111 and is reset to 150 after a Content-Type header token, to
			// 9000 for a text part and to 50 for an image part. Duplicate tokens count against the
			// budget, although the set keeps each feature once.
			if (iTokenCountLim > 0) {
				iActualTokenCt++;
				storeItV(token, hstRef, iUserIDs);
				iTokenCountLim--;
			}
		}

		long time2 = System.currentTimeMillis();
		if (iLogLevel > 1) {
			System.out.println("tk:donedone tkcnt=" + iActualTokenCt + "/"
					+ iTotalTokenCount + "  " + (time2 - lStartVoting) + "ms  "
					+ time2);
		}
		if (time2 - lStartVoting > PROCESSTIMELIM) {
			if (iLogLevel > 1) {
				System.out
						.println("skipped processing due to long parse. tkcnt="
								+ iTotalTokenCount
								+ "  "
								+ (time2 - lStartVoting) + "ms  " + time2);
			}
			return;
		}

		readIgnoreRules();

		MGWordsDbm dbm = openDbm(true);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}
		MGWordsDbm dbmShadow = openShadowDbm(true, dbm);
		if (dbmShadow == null) {
			_closeOptionally(dbm);
			throw new IOException("could not unlock or open db");
		}

		int iTickCntShadow = dbmShadow.getTickCount();
		int iTickCntMain = dbm.getTickCount();
		if (iLogLevel > 1) {
			System.out.println("v: two db's doccnt's are:" + iTickCntMain
					+ " " + iTickCntShadow);
		}
		// Unequal tick counts in the two stores are reported, and a marker file is created, only
		// when iLogLevel is above 1.
		if (iTickCntMain != iTickCntShadow && iLogLevel > 1) {
			System.err.println("v: two db's doccnt out of sync:"
					+ iTickCntMain + " " + iTickCntShadow);
			try {
				new FileOutputStream("stop.learning.server.txt").close();
			} catch (IOException ioignore) {
				// ok if doesn't work
			}
		}

		// This mirrors the parity step in touchWordRecordsFromNet: an odd main tick means a touch
		// block is open, so both counts advance to even and that block closes. For example, tick
		// 11 becomes 12, block 11 closes, and this vote's deltas go to block 12.
		if ((iTickCntMain % 2) == 1) {
			dbm.incTickCount();
			dbmShadow.incTickCount();
			if (iLogLevel > 1) {
				System.out.println("v2: two db's doccnt's are:"
						+ dbm.getTickCount() + " " + dbmShadow.getTickCount());
			}
			if (deltafile == null) {
				synchronized (semDeltaFile) {
					if (deltafile == null) {
						deltafile = new DeltaFile(fnDB + ".learndeltas.txt");
					}
				}
			}
			if (deltafile != null) {
				deltafile.closeBlock(iTickCntMain);
			}
		}
		// build the legit feature list prior to the actual loop
		HashMap hmFeatures = new HashMap();
		try {
			if (deltafile == null) {
				synchronized (semDeltaFile) {
					if (deltafile == null) {
						deltafile = new DeltaFile(fnDB + ".learndeltas.txt");
					}
				}
			}

			Enumeration enTokens = hstRef.keys();
			while (enTokens.hasMoreElements()) {
				String key = (String) enTokens.nextElement();
				if (legitword(key)) {
					hmFeatures.put(key, key);
				}
			}

			long ltime = System.currentTimeMillis();
			int iMLTemp = 0;

			int itk = dbm.getTickCount();

			for (Iterator iter = hmFeatures.keySet().iterator(); iter.hasNext();) {

				if (iLogLevel > 1) {
					long ltimelocal = System.currentTimeMillis();
					if (ltimelocal - ltime > 1000) {
						if (iLogLevel > 2) {
							System.out.println("voteIt536: t" + ltimelocal + " tc"
									+ iMLTemp);
						}
						if ((System.currentTimeMillis() - ltimelocal) > 200) {
							if (iLogLevel > 2) {
								System.out.println("voteIt537: t"
										+ System.currentTimeMillis() + " tc"
										+ iMLTemp);
							}
						}
						ltime = ltimelocal;
					}
					iMLTemp++;
				}

				String stringKeyRaw = (String) iter.next();
				final String stringKey = "x" + stringKeyRaw;

				DBMWordRecord rddw = dbm.get(stringKey);
				// Unknown features start from an empty record and the neutral 499.
				int costV = 499;

				if (rddw == null) {
					rddw = new DBMWordRecord(null, 0);
				} else {
					costV = calcCntProbability2(rddw.getSpamCount(),
							rddw.getWhiteCount(), boolConsiderAge2 ? rddw
									.getAge() : 0, (byte) stringKey.charAt(1),
							(byte) stringKey.charAt(2),
							MGWordsDbm.white_probratiox10);
				}

				// for rarely seen ip features, also count votes per rounded
				// spam/white count
				if (stringKey.startsWith("xW[")) {
					int ics = rddw.getSpamCount();
					int icw = rddw.getWhiteCount();
					if (ics <= 1 || icw <= 1) {
						int icsRounded = ics < 60 ? ics
								: ics < 200 ? ics - ics % 10 : ics - ics % 100;
						int icwRounded = icw < 60 ? icw
								: icw < 200 ? icw - icw % 10 : icw - icw % 100;
						String strRateKey = "xWfrateoW[." + icsRounded + "/"
								+ icwRounded;
						DBMWordRecord wrRate = dbm.get(strRateKey);
						if (wrRate == null) {
							wrRate = new DBMWordRecord(null, 0);
						}
						int iRateProb = calcCntProbability2(wrRate.getSpamCount(),
								wrRate.getWhiteCount(), 50,
								(byte) strRateKey.charAt(1),
								(byte) stringKey.charAt(2),
								MGWordsDbm.white_probratiox10);
						if (bVoteSpam) {
							wrRate.incSpamCount();
						} else {
							wrRate.incWhiteCount();
						}
						wrRate.pruneAt(20123);
						dbm.put(strRateKey, wrRate);
						if (iLogLevel > 1) {
							System.out.println("checking voting old ratios: p"
									+ iRateProb + " " + wrRate.getSpamCount()
									+ "/" + wrRate.getWhiteCount() + " "
									+ strRateKey);
						}
					}
				}

				if (bVoteSpam) {
					rddw.incSpamCount();
				} else {
					rddw.incWhiteCount();
				}
				rddw.pruneAt(20123);
				int costNew = calcCntProbability2(rddw.getSpamCount(),
						rddw.getWhiteCount(), 0, (byte) stringKey.charAt(1),
						(byte) stringKey.charAt(2),
						MGWordsDbm.white_probratiox10);

				// only write through to the shadow db when the probability
				// was or becomes decisive, or on every 60th vote
				if (costV > 200 && costNew > 200 && costV < 800
						&& costNew < 800
						&& (rddw.getSpamCount() + rddw.getWhiteCount()) % 60 != 59) {
					dbm.put(stringKey, rddw);
				} else {
					// delta file works on full key
					if (deltafile.writeDelta(rddw.getSpamCount(),
							rddw.getWhiteCount(), stringKey)) {
						dbmShadow.put(stringKey, rddw);
						dbm.put(stringKey, rddw);
					}
				}

				// keep stats for word in htDebug
				if (htDebug != null) {
					Integer intNumber = (Integer) htDebug.get(stringKey);
					if (intNumber == null) {
						intNumber = new Integer(0);
					}
					intNumber = new Integer(intNumber.intValue() + 1);
					htDebug.put(stringKey, intNumber);
				}
			}

			if (iLogLevel > 1) {
				System.out.println("voteIt567: " + System.currentTimeMillis());
			}

			DBMWordRecord rdd;
			DBMWordRecord wrDoc;
			if (wrGlobal == null) {
				wrDoc = dbm.get(strDocCountsKey);
				wrGlobal = wrDoc;
			} else {
				wrDoc = wrGlobal;
			}
			if (wrDoc == null) {
				wrDoc = new DBMWordRecord(null, 0);
			}
			if (bVoteSpam) {
				wrDoc.incSpamCount();
			} else {
				wrDoc.incWhiteCount();
			}
			rdd = wrDoc;
			// Global document counts are pruned at a far higher limit than per-feature records,
			// which use 20123.
			final int pruneGS = 1123123;
			rdd.pruneAt(pruneGS);
			dbm.put(strDocCountsKey, rdd);
			dbmShadow.put(strDocCountsKey, rdd);

			// update word hit counts

			int count;
			DBMWordRecord wrWordHits;
			if (wrGlobalWordHits == null) {
				wrWordHits = dbm.get(strWordHitsCountsKey);
				wrGlobalWordHits = wrWordHits;
			} else {
				wrWordHits = wrGlobalWordHits;
			}
			if (wrWordHits == null) {
				wrWordHits = new DBMWordRecord(null, 0);
			}
			// Word hits grow by the number of distinct features gathered, personalized variants
			// included, even those later rejected by legitword.
			count = hstRef.size();
			while (count-- > 0) {
				if (bVoteSpam) {
					wrWordHits.incSpamCount();
				} else {
					wrWordHits.incWhiteCount();
				}
			}
			wrWordHits.pruneAt(pruneGS);
			int ratioc = calcWhiteRatio(wrWordHits);
			if (boolUseDynamicRatio) {
				MGWordsDbm.white_probratiox10 = ratioc;
			}
			if (boolLogDynamicRatio && iLogLevel > 0) {
				System.out
						.println("  ratioc new="
								+ ratioc
								+ " s/w=="
								+ wrWordHits.getSpamCount()
								+ "/"
								+ wrWordHits.getWhiteCount()
								+ " set="
								+ MGWordsDbm.white_probratiox10);
			}
			dbm.put(strWordHitsCountsKey, wrWordHits);
			dbmShadow.put(strWordHitsCountsKey, wrWordHits);

			// The closing increment makes the main tick odd again and closes block itk, the even
			// block this vote wrote into.
			dbmShadow.incTickCount();
			dbm.incTickCount();
			if (iLogLevel > 1) {
				System.out.println("v3: two db's doccnt's are:"
						+ dbm.getTickCount() + " " + dbmShadow.getTickCount());
			}
			if (iLogLevel > 1) {
				System.out.println("voteIt607: " + System.currentTimeMillis());
			}

			if (deltafile != null) {
				deltafile.closeBlock(itk);
			}
		} catch (IOException ioex) {
			_closeShadowOptionally(dbmShadow);
			_closeOptionally(dbm);
			ioex.printStackTrace();
			throw ioex;
		} catch (RuntimeException rtex) {
			_closeShadowOptionally(dbmShadow);
			_closeOptionally(dbm);
			rtex.printStackTrace();
			throw rtex;
		}
		if (iLogLevel > 1) {
			System.out.println("voteIt616: " + System.currentTimeMillis());
		}
		_closeShadowOptionally(dbmShadow);
		if (iLogLevel > 1) {
			System.out.println("voteIt618: " + System.currentTimeMillis());
		}
		_closeOptionally(dbm);
		if (iLogLevel > 1) {
			System.out.println("voteIt620: " + System.currentTimeMillis());
		}

		return;
	}

	/**
	 * Debug helper that renders each char as its decimal code; for example, "AB" becomes
	 * "(,65,66)".
	 */
	static String dumpStringInDetail(String sstr) {
		String strResp = "(";
		for (int iChar = 0; iChar < sstr.length(); iChar++) {
			strResp += "," + ((int) sstr.charAt(iChar));
		}
		strResp += ")";
		return strResp;
	}

	/**
	 * same as voteIt, but in reverse direction
	 */
	public void unvoteIt(DocumentTokenIterator dtk, boolean bUnVoteSpam,
			String[] iUserIDs, Hashtable unused) throws IOException {

		// Reverses voteIt with the same token budget but no time limit. Changes here never go to
		// the delta file, tick counts are left alone, and the document counts are not pruned.
		Hashtable hstRef = new Hashtable();
		String token;

		int iTokenCountLim = 10111;

		// main loop to get the tokens
		while ((token = dtk.nextWord()) != null) {
			if (token.length() == 1) { // 1 byte is EOF
				break;
			}

			if (token.length() >= 60 || token.startsWith("fp")) {
				continue;
			}

			if (token.equals("WCONTENT-TYPE:")) {
				iTokenCountLim = 150;
			} else if (token.startsWith("WTEXT/")) {
				iTokenCountLim = 9000;
			} else if (token.startsWith("WIMAGE/")) {
				iTokenCountLim = 50;
			}

			if (iTokenCountLim > 0) {
				storeItV(token, hstRef, iUserIDs);
				iTokenCountLim--;
			}
		}

		readIgnoreRules();

		Enumeration eWords = hstRef.keys();

		MGWordsDbm dbm = openDbm(true);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}
		MGWordsDbm dbmShadow = openShadowDbm(true, dbm);
		if (dbmShadow == null) {
			_closeOptionally(dbm);
			throw new IOException("could not unlock or open db");
		}

		try {
		while (eWords.hasMoreElements()) {

			String strKey = (String) eWords.nextElement();
			if (!legitword(strKey)) {
				continue;
			}
			final String h64k = "x" + strKey;
			int dbiPrevProb;
			DBMWordRecord rddw = dbm.get(h64k); // may be null
			if (rddw == null) {
				rddw = new DBMWordRecord(null, 0);
				dbiPrevProb = 499;
			} else {
				dbiPrevProb = calcCntProbability2(rddw.getSpamCount(), rddw
						.getWhiteCount(), boolConsiderAge2 ? rddw.getAge() : 0,
						(byte) h64k.charAt(1), (byte) h64k.charAt(2),
						MGWordsDbm.white_probratiox10);
			}
			// Whether a count already at zero can go negative depends on DBMWordRecord's decrement
			// methods.
			if (bUnVoteSpam) {
				rddw.decSpamCount();
			} else {
				rddw.decWhiteCount();
			}

			int dbiCurrentProb = calcCntProbability2(rddw.getSpamCount(), rddw
					.getWhiteCount(), 0, (byte) h64k.charAt(1),
					(byte) h64k.charAt(2), MGWordsDbm.white_probratiox10);

			// only write through to the shadow db when the probability was
			// or becomes decisive
			if (dbiPrevProb <= 200 || dbiCurrentProb <= 200
					|| dbiPrevProb >= 800 || dbiCurrentProb >= 800) {
				dbmShadow.put(h64k, rddw);
			}
			dbm.put(h64k, rddw);

			// keep stats for word in htDebug
			if (htDebug != null) {
				Integer intNumber = (Integer) htDebug.get(h64k);
				if (intNumber == null) {
					intNumber = new Integer(0);
				}
				intNumber = new Integer(intNumber.intValue() + 1);
				htDebug.put(h64k, intNumber);
			}
		}

		DBMWordRecord rdd;
		DBMWordRecord wrDoc;

		if (wrGlobal == null) {
			wrDoc = dbm.get(strDocCountsKey);
			wrGlobal = wrDoc;
		} else {
			wrDoc = wrGlobal;
		}
		if (wrDoc == null) {
			wrDoc = new DBMWordRecord(null, 0);
		}
		if (bUnVoteSpam) {
			wrDoc.decSpamCount();
		} else {
			wrDoc.decWhiteCount();
		}
		rdd = wrDoc;
		dbm.put(strDocCountsKey, rdd);
		dbmShadow.put(strDocCountsKey, rdd);

		// update word hit counts

		int count;
		DBMWordRecord wrWordHits;
		if (wrGlobalWordHits == null) {
			wrWordHits = dbm.get(strWordHitsCountsKey);
			wrGlobalWordHits = wrWordHits;
		} else {
			wrWordHits = wrGlobalWordHits;
		}
		if (wrWordHits == null) {
			wrWordHits = new DBMWordRecord(null, 0);
		}
		count = hstRef.size();
		while (count-- > 0) {
			if (bUnVoteSpam) {
				wrWordHits.decSpamCount();
			} else {
				wrWordHits.decWhiteCount();
			}
		}
		int ratio2 = calcWhiteRatio(wrWordHits);
		if (boolUseDynamicRatio) {
			MGWordsDbm.white_probratiox10 = ratio2;
		}
		if (boolLogDynamicRatio && iLogLevel > 0) {
			System.out
					.println("  ratiod new="
							+ ratio2
							+ " s/w=="
							+ wrWordHits.getSpamCount()
							+ "/"
							+ wrWordHits.getWhiteCount()
							+ " set="
							+ MGWordsDbm.white_probratiox10);
		}
		dbm.put(strWordHitsCountsKey, wrWordHits);
		dbmShadow.put(strWordHitsCountsKey, wrWordHits);
		} finally {
		_closeShadowOptionally(dbmShadow);
		_closeOptionally(dbm);
		}
		return;
	}

	/**
	 * Streams a copy of the shadow store while both stores are locked, and releases them even if
	 * the copy fails.
	 */
	public void duplicateShadowDB(VvdbmRandomAccessOutputStreamer vvdbmras)
			throws IOException {
		MGWordsDbm dbm = openDbm(true);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}
		MGWordsDbm dbmShadow = openShadowDbm(true, dbm);
		if (dbmShadow == null) {
			_closeOptionally(dbm);
			throw new IOException("could not unlock or open db");
		}

		try {
			dbmShadow.duplicateDB(vvdbmras);
		} finally {
		_closeShadowOptionally(dbmShadow);
		_closeOptionally(dbm);
		}
	}

	// spam/white word hit ratio times 10
	static int calcWhiteRatio(DBMWordRecord wrWordHitCounts) {
		// Returns 10 × (1 + spam) / (1 + white) in integer arithmetic; for example, 299 spam and
		// 99 white hits give 30, and empty counts give 10.
		int SPAM5 = 10;

		long ratio = (SPAM5 * (1 + wrWordHitCounts.getSpamCount()))
				/ (white_scale * (1 + wrWordHitCounts.getWhiteCount()));

		// Above 200 the ratio loses 15%, so 300 becomes 255. From 51 to 200 it loses ratio ×
		// (ratio − 50) × 15 / 15000, so 100 loses 5 and 200 loses 30. The two rules meet near 170,
		// since 201 becomes 171.
		if (boolPushRatioDownward && ratio > 50) {
			if (ratio > 200) {
				// drop 15% for big ones
				ratio -= 15 * ratio / 100;
			} else {
				// drop gradually more between 50 and 200
				ratio -= ratio * ((ratio - 50) * 15) / 15000;
			}
		}
		return (int) ratio;
	}

	/**
	 * Returns 0 when no word-hit record exists, instead of the 10 calcWhiteRatio would give for
	 * empty counts; the record read here is cached for later calls.
	 */
	public int getWhiteRatio(MGWordsDbm dbm) throws IOException {
		DBMWordRecord wrWordHitCounts;
		if (wrGlobalWordHits == null) {
			wrWordHitCounts = dbm.get(strWordHitsCountsKey);
			wrGlobalWordHits = wrWordHitCounts;
		} else {
			wrWordHitCounts = wrGlobalWordHits;
		}
		if (wrWordHitCounts == null) {
			return 0;
		}
		return calcWhiteRatio(wrWordHitCounts);
	}

	public int getWhiteRatio() throws IOException {
		MGWordsDbm dbm = openDbm(false);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}
		int retval = getWhiteRatio(dbm);
		_closeOptionally(dbm);
		return retval;
	}

	private int getTotalDocCount(MGWordsDbm dbm) throws IOException {
		DBMWordRecord wrDoc;
		if (wrGlobal == null) {
			wrDoc = dbm.get(strDocCountsKey);
			wrGlobal = wrDoc;
		} else {
			wrDoc = wrGlobal;
		}
		if (wrDoc == null) {
			return 0;
		}
		return (wrDoc.getSpamCount() + wrDoc.getWhiteCount());
	}

	/**
	 * opens and closes the dbm to complete the request.
	 */
	public int getTotalDocCount() throws IOException {
		// All the count getters read the cached document record, so after the first read they
		// report this instance's copy rather than reading the store again.
		MGWordsDbm dbm = openDbm(false);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}
		int retval = getTotalDocCount(dbm);
		_closeOptionally(dbm);
		return retval;
	}

	public int getTotalWhiteCount() throws IOException {
		MGWordsDbm dbm = openDbm(false);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}
		int retval = _getTotalWhiteCount(dbm);
		_closeOptionally(dbm);
		return retval;
	}

	public int getTotalSpamCount() throws IOException {
		MGWordsDbm dbm = openDbm(false);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}
		int retval = _getTotalSpamCount(dbm);
		_closeOptionally(dbm);
		return retval;
	}

	private int _getTotalWhiteCount(MGWordsDbm dbm) throws IOException {
		DBMWordRecord wrDoc;
		if (wrGlobal == null) {
			wrDoc = dbm.get(strDocCountsKey);
			wrGlobal = wrDoc;
		} else {
			wrDoc = wrGlobal;
		}
		if (wrDoc == null) {
			return 0;
		}
		return wrDoc.getWhiteCount();
	}

	private int _getTotalSpamCount(MGWordsDbm dbm) throws IOException {
		DBMWordRecord wrDoc;
		if (wrGlobal == null) {
			wrDoc = dbm.get(strDocCountsKey);
			wrGlobal = wrDoc;
		} else {
			wrDoc = wrGlobal;
		}
		if (wrDoc == null) {
			return 0;
		}
		return wrDoc.getSpamCount();
	}

	public void unvoteSpam(byte[] bufNote, int iLen, String[] iUserIDs,
			int iActionDebuggerFlags) throws IOException {
		// ISO-8859-1 maps each byte to one char, so iLen bytes give exactly iLen chars for the
		// tokenizer.
		String st = new String(bufNote, 0, iLen, "ISO-8859-1");
		unvoteSpam(new StringBuffer(st), iUserIDs, iActionDebuggerFlags);
	}

	private void unvoteSpam(StringBuffer sstr, String[] iUserIDs,
			int iActionDebuggerFlags) throws IOException {
		// Flag bit 0x4 asks the tokenizer to reuse its state, and bit 0x8 picks the debug table
		// that is passed on.
		boolean boolReuseTokenizer = (iActionDebuggerFlags & 0x00000004) != 0;
		boolean boolUseDebugTable = (iActionDebuggerFlags & 0x00000008) != 0;
		unvoteIt(tokenizer.getTokenIterator(sstr, null, boolReuseTokenizer),
				true, iUserIDs, boolUseDebugTable ? htSpam : null);
	}

	public void voteSpam(byte[] bufNote, int iLen, String[] iUserIDs,
			int iActionDebuggerFlags) throws IOException {
		String s = new String(bufNote, 0, iLen, "ISO-8859-1");
		voteSpam(new StringBuffer(s), iUserIDs, iActionDebuggerFlags);
	}

	private void voteSpam(StringBuffer sstr, String[] iUserIDs,
			int iActionDebuggerFlags) throws IOException {
		boolean boolReuseTokenizer = (iActionDebuggerFlags & 0x00000004) != 0;
		boolean boolUseDebugTable = (iActionDebuggerFlags & 0x00000008) != 0;
		voteIt(tokenizer.getTokenIterator(sstr, null, boolReuseTokenizer),
				true, iUserIDs, boolUseDebugTable ? htSpam : null);
	}

	public void unvoteWhite(byte[] bufNote, int iLen, String[] iUserIDs,
			int iActionExecutor) throws IOException {
		String s = new String(bufNote, 0, iLen, "ISO-8859-1");
		unvoteWhite(new StringBuffer(s), iUserIDs, iActionExecutor);
	}

	private void unvoteWhite(StringBuffer sstr, String[] iUserIDs,
			int iActionDebuggerFlags) throws IOException {
		boolean boolReuseTokenizer = (iActionDebuggerFlags & 0x00000004) != 0;
		boolean boolUseDebugTable = (iActionDebuggerFlags & 0x00000008) != 0;
		unvoteIt(tokenizer.getTokenIterator(sstr, null, boolReuseTokenizer),
				false, iUserIDs, boolUseDebugTable ? htWhite : null);
	}

	public void voteWhite(byte[] bufNote, int iLen, String[] iUserIDs,
			int iActionDebuggerFlags) throws IOException {
		String s = new String(bufNote, 0, iLen, "ISO-8859-1");
		voteWhite(new StringBuffer(s), iUserIDs, iActionDebuggerFlags);
	}

	private void voteWhite(StringBuffer sstr, String[] iUserIDs,
			int iActionDebuggerFlags) throws IOException {
		boolean boolReuseTokenizer = (iActionDebuggerFlags & 0x00000004) != 0;
		boolean boolUseDebugTable = (iActionDebuggerFlags & 0x00000008) != 0;
		voteIt(tokenizer.getTokenIterator(sstr, null, boolReuseTokenizer),
				false, iUserIDs, boolUseDebugTable ? htWhite : null);
	}

	private void printTreeMap(PrintStream psReturn, TreeMap map) {
		Iterator it = map.values().iterator();
		while (it.hasNext()) {
			psReturn.print((String) it.next());
		}
	}

	/**
	 * The file is first read by readIgnoreRules on the next vote or classification.
	 */
	public void setIgnoredFeaturesFile(File filename) {
		// do nothing with the file yet, just point to it
		fiIgnoreWords = filename;
	}

	/**
	 * Checks at most once per minute. The file is skipped while it is less than 3 s old, or when
	 * it was last modified more than 3 s before the previous successful read, so an unchanged file
	 * is not parsed again.
	 */
	private void readIgnoreRules() {
		// returns immediately unless ignore words file set
		if (fiIgnoreWords == null) {
			return;
		}

		long ltimLocalNow = System.currentTimeMillis();
		if (ltimNextCheckIgnoreFile > ltimLocalNow) {
			return;
		}

		synchronized (semLastReadIgnoreFile) {
			if (ltimNextCheckIgnoreFile > ltimLocalNow) {
				return;
			}

			ltimNextCheckIgnoreFile = ltimLocalNow + 60000;
			File fl = fiIgnoreWords;
			if (iLogLevel > 1) {
				System.out.println("reading ignore rules file: " + fl);
			}

			long lLastModified = fl.lastModified();
			if (lLastModified > (ltimLocalNow - 3000) // file is too fresh
					|| lLastModified < (ltimLastReadIgnoreFile - 3000)) {
				return;
			}

			LinkedList llIndexOf = new LinkedList();
			HashMap hmStartsWith = new HashMap();
			HashMap hmEndsWith = new HashMap();
			HashSet hsEquals = new HashSet();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(fl);
				LineInputStream lis = new LineInputStream(fis);
				byte[] bufLine;
				while ((bufLine = lis.readLineBytes(460)) != null) {
					// e: equals
					// n: ends in
					// s: starts w/
					// i: contains
					if (bufLine.length > 0) {
						byte bufbr = bufLine[0];
						if (bufbr == '#') {
							// skip comment line
							continue;
						}
						String strWithoutFirstChar = new String(bufLine, 1,
								bufLine.length - 1);
						// Prefix and suffix rules are filed under their first or last three chars,
						// or the whole rule if shorter; legitword looks them up by the token's
						// first or last two and three chars.
						if (bufbr == 's') {
							String str3;
							if (strWithoutFirstChar.length() < 3) {
								str3 = strWithoutFirstChar;
							} else {
								str3 = strWithoutFirstChar.substring(0, 3);
							}
							LinkedList list = (LinkedList) hmStartsWith.get(str3);
							if (list == null) {
								list = new LinkedList();
								hmStartsWith.put(str3, list);
							}
							list.add(strWithoutFirstChar);
						} else if (bufbr == 'n') {
							String str3;
							if (strWithoutFirstChar.length() < 3) {
								str3 = strWithoutFirstChar;
							} else {
								str3 = strWithoutFirstChar.substring(
										strWithoutFirstChar.length() - 3, strWithoutFirstChar.length());
							}
							LinkedList list = (LinkedList) hmEndsWith.get(str3);
							if (list == null) {
								list = new LinkedList();
								hmEndsWith.put(str3, list);
							}
							list.add(strWithoutFirstChar);
						} else if (bufbr == 'i') {
							llIndexOf.add(strWithoutFirstChar);
						} else if (bufbr == 'e') {
							hsEquals.add(strWithoutFirstChar);
						} else {
							System.out.println("bad command in ignore file (" + fl + "): "
									+ (char) bufbr);
						}
					}
				}

				// only take the rules if the file didn't change while reading
				if (fl.lastModified() <= ltimLocalNow - 3000) {
					// Reached only when the file did not change while being read. A good read
					// schedules the next check 10 s later, while a discarded read keeps the full
					// minute set earlier.
					ltimNextCheckIgnoreFile = ltimLocalNow + 10000;
					ltimLastReadIgnoreFile = ltimLocalNow;

					// save state
					hsGIgnoreEquals = hsEquals;
					hmGIgnoreStartsWith = hmStartsWith;
					hmGIgnoreEndsWith = hmEndsWith;
					llGIgnoreIndexOf = llIndexOf;
				}
				fis.close();
			} catch (IOException e) {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ee) {
					}
				}
			}
		}
	}

	/**
	 * returns false for features that must be ignored.
	 */
	private boolean legitword(String token) {
		// take local references, in case other threads replace the rules
		LinkedList llIndexOf = llGIgnoreIndexOf;
		// Local copies keep the four references fixed for this call even if readIgnoreRules swaps
		// in new ones in the meantime.
		HashSet hsEquals = hsGIgnoreEquals;
		HashMap hmStartsWith = hmGIgnoreStartsWith;
		HashMap hmEndsWith = hmGIgnoreEndsWith;

		if (hsEquals != null) {
			if (hsEquals.contains(token)) {
				return false;
			}
		}

		if (hmStartsWith != null) {
			for (int iPL = 2; iPL <= 3; iPL++) {
				if (token.length() >= iPL) {
					LinkedList list = (LinkedList) hmStartsWith.get(token.substring(0, iPL));
					if (list != null) {
						ListIterator li = list.listIterator(0);
						while (li.hasNext()) {
							if (token.startsWith((String) li.next())) {
								return false;
							}
						}
					}
				}
			}
		}

		if (hmEndsWith != null) {
			for (int iPL = 2; iPL <= 3; iPL++) {
				if (token.length() >= iPL) {
					LinkedList list = (LinkedList) hmEndsWith.get(token.substring(token
							.length()
							- iPL));
					if (list != null) {
						ListIterator li = list.listIterator(0);
						while (li.hasNext()) {
							if (token.endsWith((String) li.next())) {
								return false;
							}
						}
					}
				}
			}
		}

		// Contains rules only match from the second char on, so a rule that occurs only at the
		// token's first char does not exclude it.
		if (llIndexOf != null) {
			ListIterator li = llIndexOf.listIterator(0);
			while (li.hasNext()) {
				if (token.indexOf((String) li.next(), 1) > 0) {
					return false;
				}
			}
		}

		// The fixed exclusions below apply whether or not an ignore file is set.
		if (token.indexOf("PROBABLESPAM") >= 0) {
			return false;
		}

		if (token.indexOf("PLEASEVOTE") >= 0) {
			return false;
		}

		if (token.equals("WX-SPAMGURU-OTHER:")) {
			return false;
		}
		if (token.equals("d2.112")) {
			return false;
		}
		if (token.equals("d112.57")) {
			return false;
		}
		if (token.startsWith("W(SMTP01.EXA")) {
			return false;
		}
		if (token.equals("dSMTP01.EXAMPLE")) {
			return false;
		}
		if (token.startsWith("W[[]203.0.113.120]")) {
			return false;
		}
		if (token.equals("WX-RECIPIENT:")) {
			return false;
		}
		if (token.equals("WX-FROM:")) {
			return false;
		}
		if (token.equals("WX-FROM-IP:")) {
			return false;
		}
		if (token.startsWith("W[203.0.113.154]")) {
			return false;
		}

		if (token.equals("W(MAILHOST.EXAMPLE")) {
			return false;
		}
		if (token.equals("dMAILHOST.EXAMPLE")) {
			return false;
		}
		if (token.startsWith("W(HOSTK")) {
			return false;
		}
		if (token.indexOf(".LABHOST") > 0) {
			return false;
		}
		if (token.startsWith("WHOSTA0")) {
			return false;
		}
		if (token.startsWith("WHOSTB0")) {
			return false;
		}
		if (token.equals("W(BMIFILTER);")) {
			return false;
		}
		if (token.equals("WX-BLTREINSERT:")) {
			return false;
		}
		if (token.equals("W[SG")) {
			return false;
		}
		if (token.startsWith("W(8.11.7-200")) {
			return false;
		}
		if (token.startsWith("W[203.0.113.6")) {
			return false;
		}

		// honeypot addresses
		if (token.startsWith("W<HONEYPOT1")) {
			return false;
		}
		if (token.startsWith("WHONEYPOT1")) {
			return false;
		}
		if (token.startsWith("W<VOTE-MG-HONEY")) {
			return false;
		}

		// various addresses get removed
		if (token.indexOf("@EXA") >= 0) {
			if (token.indexOf("@EXAMPC") >= 0 || token.endsWith("@EXAMP%867")
					|| token.endsWith("@EXAMP%35")
					|| token.endsWith("@EXAMP%70")
					|| token.endsWith("@EXAM%631")
					|| token.endsWith("@EXAM%657")
					|| token.endsWith("@EXAM%43")
					|| token.endsWith("@EXA%290")
					|| token.endsWith("@EXA%307") || token.endsWith("@EXA%744")) {
				return false;
			}
		}
		if (token.indexOf("SAMPLES") >= 0) {
			if (token.endsWith("SAMPLESI%812")
					|| token.endsWith("SAMPLES%397")
					|| token.endsWith("SAMPLESITE.EXAMPLE")
					|| token.endsWith("SAMPLES%496")) {
				return false;
			}
		}
		if (token.indexOf("@PERSON") >= 0) {
			if (token.endsWith("@PERSONC%751") || token.endsWith("@PERSONC%335")
					|| token.endsWith("@PERSON%781")) {
				return false;
			}
		}
		if (token.indexOf("USR.1@PERSONCR") >= 0) {
			return false;
		}

		return true;
	}

	/**
	 * Bytes up to 27 are shown as "[n]"; since Java bytes are signed, this includes every byte
	 * above 127. '[' is escaped as "[[]", so the bytes 'a', 10 and -23 become "a[10][-23]".
	 */
	public static String baTokenToString(byte[] ba, int iIndex, int iEnd) {
		StringBuffer sb = new StringBuffer();
		for (int i = iIndex; i < iEnd; i++) {
			if (ba[i] <= 27) {
				sb.append("[" + ba[i] + "]");
			} else if (ba[i] == '[') {
				sb.append("[[]");
			} else {
				sb.append((char) ba[i]);
			}
		}

		return sb.toString();
	}

	/**
	 * Single-feature lookup that locks only the main store, so it reads ".co" or the root store,
	 * never the shadow.
	 */
	public int wordProbability(String strFeature, PrintStream debugfile,
			int bPrintProb, AgeTests at) throws IOException {
		MGWordsDbm dbm = openDbm(false);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}

		int iResult = wordProbability(strFeature, debugfile, bPrintProb, dbm,
				null, at, null, null);
		_closeOptionally(dbm);
		return iResult;
	}

	private int wordProbability(String strFeature, PrintStream debugfile,
			int bPrintProb, MGWordsDbm dbm, TreeMap mapReport, AgeTests at,
			HashMap hmHighFeaturesRead, HashMap hmLowFeaturesRead)
			throws IOException {

		// Features are stored under "x" plus the feature. The type chars passed to
		// calcCntProbability2 are therefore the feature's first two chars here and the key's
		// second and third chars in voteIt, which are the same chars.
		String lookupkey = "x" + strFeature;
		DBMWordRecord wrWordCounts = null;
		try {
			if (dbm != null) {
				wrWordCounts = dbm.get(lookupkey);
			}
		} catch (FileNotFoundException e) {
			wrWordCounts = null;
		}

		// A feature with no record gives the neutral 499 and is not added to the report, the age
		// table or the touch candidates.
		if (wrWordCounts == null) {
			return 499;
		}

		int iAge = wrWordCounts == null ? 0 : wrWordCounts.getAge();
		int icw = wrWordCounts == null ? 0 : wrWordCounts.getWhiteCount();
		int ics = wrWordCounts == null ? 0 : wrWordCounts.getSpamCount();
		int prr = calcCntProbability2(ics, icw, boolConsiderAge2 ? iAge : 0,
				(byte) strFeature.charAt(0), (byte) strFeature.charAt(1),
				MGWordsDbm.white_probratiox10);

		if (prr < 0 && iLogLevel > 0) {
			System.out.println("prob" + prr + " cs" + ics + " cw" + icw + " "
					+ strFeature + " ag" + iAge
					+ " 10ratio"
					+ MGWordsDbm.white_probratiox10);
		}

		// remember old decisive features so they can be touched
		if (iAge > 1000) {
			// Only records older than 1000 become candidates: high ones for probabilities
			// 800..1000, low ones for 0..200.
			if (hmHighFeaturesRead != null && hmLowFeaturesRead != null) {
				if (prr >= 800 && prr <= 1000) {
					hmHighFeaturesRead.put(strFeature, wrWordCounts);
				} else if (prr <= 200 && prr >= 0) {
					hmLowFeaturesRead.put(strFeature, wrWordCounts);
				}
			}
		}

		// only report this if its interesting
		if (mapReport != null) {
			// Only probabilities below 200 or above 800 are reported. Entries for the same value
			// are appended under one TreeMap key, so printTreeMap prints them in rising order.
			if (prr < 200 || prr > 800) // sorted by probability
			{
				Integer intPrr = new Integer(prr);
				String str = (String) mapReport.get(intPrr);
				if (str == null) {
					str = "";
				}
				byte[] bytes = strFeature.getBytes("UTF-8");
				String temp = JClassifier.baTokenToString(bytes, 0,
						bytes.length);
				mapReport.put(intPrr, str + "p" + prr + " s" + ics + " w"
						+ icw + " a" + iAge + " kl" + bytes.length + " " + temp
						+ "\n");
			}
		}

		if (at != null) {
			at.add(strFeature, wrWordCounts, prr);
		}

		return prr;
	}

	/**
	 * spam probability (0..1000) of a feature from its spam and white counts,
	 * pulled towards 500 by age.
	 */
	public static int calcCntProbability2(int ics, int icw, int iAge,
			byte kaz, byte kpz, int ci100White) {
		// For a non-'f' type with ratio 10, 10 spam and 0 white votes give (11000 + 1000) / (12 +
		// 2) = 857. With age 3000, the weight 12 is blended with 3 units of 500, giving (10284 +
		// 1500) / 15 = 785.
		if (!boolConsiderAge1) {
			iAge = 0;
		}

		if (ci100White < 10) {
			ci100White = 10;
		}
		int ieExpected;
		// Types starting with 'f' use separate formulas, stronger when the second char is 'p', and
		// totals above 1000 are quartered until they fit. For example, 1 spam and 0 white with 'p'
		// give 61000 / 62 = 983.
		if (kaz == 'f') {
			if (ics + icw > 0) {
				int ics1 = ics;
				int icw1 = icw;

				// scale down large counts
				while (ics1 + icw1 > 1000) {
					ics1 = (ics1 / 4) + 1;
					icw1 = (icw1 / 4) + 1;
				}

				if (kpz == 'p') {
					ieExpected = 1000 * (ics1 * 60 + 1) / (2 + ics1 * 60 + 6 * ci100White * icw1);
					if (ieExpected < 300) {
						ieExpected = 1000 * (ics1 * 100 + 1) / (2 + ics1 * 100 + 10 * ci100White * icw1);
					}
				} else {
					ieExpected = 1000 * (ics1 * 30 + 1) / (2 + ics1 * 30 + 3 * ci100White * icw1);
					if (ieExpected < 300) {
						ieExpected = 1000 * (ics1 * 60 + 1) / (2 + ics1 * 60 + 6 * ci100White * icw1);
					}
				}
			} else {
				ieExpected = 1000 / 2 - 1;
			}
		} else {
			// Fewer than 2 white and fewer than 5 spam votes count as too little evidence, so the
			// result is the neutral 499.
			if (icw < 2 && ics < 5) {
				ieExpected = 1000 / 2 - 1; // === 499
			} else {
				ieExpected = ((1000 * (1 + ics)) + (100 * ci100White))
						/ (2 + ics + (2 + icw) * ci100White / 10);
			}
		}

		int iAgeCost = iAge / 1000;
		// Probabilities of 500 or less get a weight 2 × ratio times larger, so age pulls
		// spam-leaning scores toward 500 much faster than white-leaning ones.
		int iWeightLo = (ieExpected > 500 ? 1 : 2 * ci100White) * 12;
		return (int) (((long) iWeightLo * ieExpected + iAgeCost * 500) / (iWeightLo + iAgeCost));
	}

	/**
	 * Only decisive probabilities count. Values of 800 and up go to even buckets 0..20 and values
	 * of 200 and below to odd buckets 1..21, most extreme first, each adding 400 divided by its
	 * distance from the nearer end. So 950 adds 8 to bucket 4, 10 adds 40 to bucket 1, and 1000
	 * adds 200 to bucket 0.
	 */
	private static void _addScore(int ai[], int iProb) {
		if (iProb >= 800) {
			int iBucket = 2 * ((1000 - iProb) / bucketwidth);
			int iCost = 400 / (1000 - (iProb > cutoffHi ? cutoffHi : iProb));
			ai[iBucket] += iCost;
		} else if (iProb <= 200) {
			int iBucket = 1 + 2 * (iProb / bucketwidth);
			int iCost = 400 / (iProb < cutoffLo ? cutoffLo : iProb);
			ai[iBucket] += iCost;
		}
	}

	// even entries hold spam weights, odd entries ham weights, most decisive
	// buckets first
	static int _calcProbFromWeights(int ai[]) {

		// Sums bucket pairs from the most decisive until the total reaches 50, so weaker buckets
		// are ignored once strong evidence exists. Totals below 18 are shrunk toward 500: spam 8
		// and ham 0 give 500 + 500 × 8 / 18 = 722, and an empty array gives 499.
		int iHam = 0, iSpam = 0, iPrAve = 0;
		for (int i = 0; i < ai.length; i += 2) {
			iSpam += ai[i];
			iHam += ai[i + 1];
			if (iHam + iSpam >= (50)) {
				break;
			}
		}
		final int iSum = iSpam + iHam;
		if (iSum == 0) {
			iPrAve = 499;
		} else {
			int r = 1000 * iSpam / iSum;
			if (iSum < 18) {
				iPrAve = 500 + ((r - 500) * iSum) / 18;
			} else {
				iPrAve = r;
			}
		}
		return iPrAve;
	}

	public SpamClassifierResult[] classifyNote(byte[] bufNote, int iLen,
			PrintStream debugfile, Object[] targetObjectList,
			int iActionDebuggerFlags) throws IOException {
		// 498 is the score classifyNote returns when tokenizing ran too long; at log level above 1
		// the raw note is then saved to a file.
		String s = new String(bufNote, 0, iLen, "ISO-8859-1");
		SpamClassifierResult[] results = classifyNote(new StringBuffer(s),
				debugfile, targetObjectList, iActionDebuggerFlags);

		// 498 marks a note skipped due to a long parse
		if (results != null && results[0].getScore() == 498 && iLogLevel > 1) {
			FileOutputStream fos = new FileOutputStream(
					"longparsemsg.bin.txt");
			try {
				fos.write(bufNote);
				fos.close();
			} catch (Exception e) {
				try {
					fos.close();
				} catch (Exception f) {
				}
			}
		}

		return results;
	}

	/**
	 * Returns a tag only when the matching personalization bit is set. "fg" tokens need bit 1; the
	 * six-char W+0, W+1, W-0 and W-1 tokens and the "WCHARSET=" tokens need bit 2.
	 */
	String tokenPersonalType(String strToken) {
		if (strToken.startsWith("fg")) {
			if ((intPersonalizationLevel & PERSONALIZATIONLEVEL_BLACKLIST) != 0) {
				return PERSTYPE_FG;
			}
		} else if ((intPersonalizationLevel & PERSONALIZATIONLEVEL_NONBLACKLIST) != 0) {
			if (strToken.startsWith("W+0") && strToken.length() == 6) {
				return PERSTYPE_W2;
			}
			if (strToken.startsWith("W+1") && strToken.length() == 6) {
				return PERSTYPE_W2;
			}
			if (strToken.startsWith("W-0") && strToken.length() == 6) {
				return PERSTYPE_W2;
			}
			if (strToken.startsWith("W-1") && strToken.length() == 6) {
				return PERSTYPE_W2;
			}
			if (strToken.startsWith("WCHARSET=")) {
				return PERSTYPE_W2;
			}
		}
		return null;
	}

	/**
	 * With user "u7", "W+0abc" becomes "pWu7:+0abc" and "fgXYZ" becomes "fpu7:XYZ"; an unknown tag
	 * gives null.
	 */
	static String convertPersonalType(String strToken, String strUserID,
			String strPersonalType) {
		if (strPersonalType == null) {
			return null;
		}
		if (PERSTYPE_W2.equals(strPersonalType)) {
			return "p" + strToken.substring(0, 1) + strUserID + ":"
					+ strToken.substring(1);
		}
		if (PERSTYPE_FG.equals(strPersonalType)) {
			return "fp" + strUserID + ":" + strToken.substring(2);
		}
		return null;
	}

	// store the feature and, for dotted quad ip features, the class c and
	// full ip variants; remember the personal type of personalizable tokens
	public void storeItC(String strFeature, Hashtable htStoreIt,
			Hashtable htPersonalTypes) {
		// Unlike storeItV, this does not expand personal variants; it remembers the token's tag so
		// classifyStageTwo can build per-user keys for each target.
		htStoreIt.put(strFeature, "1");
		final String strPersonalType = tokenPersonalType(strFeature);
		if (strPersonalType != null) {
			htPersonalTypes.put(strFeature, strPersonalType);
		}
		if (strFeature.startsWith("W([") || strFeature.startsWith("W[")) {
			int iStartEndIP = strFeature.charAt(1) == '[' ? 1 : 2;
			int iCloseBracket = strFeature.indexOf(']', iStartEndIP + 1);
			if (iCloseBracket > 0) {
				int iLastDotPosition = -3;
				int iDotCount = 0;
				boolean boolValidIP = true;
				for (int iScan = iStartEndIP + 1; iScan < iCloseBracket; iScan++) {
					char c = strFeature.charAt(iScan);
					if (c < '0' || c > '9') {
						if (c != '.') {
							boolValidIP = false;
							break;
						}
						if (++iDotCount == 3) {
							iLastDotPosition = iScan;
						}
					}
				}
				if (boolValidIP && iDotCount == 3) {
					htStoreIt.put("W"
							+ strFeature.substring(iStartEndIP,
									iLastDotPosition + 1) + "]]]", "1");
					htStoreIt.put("W"
							+ strFeature.substring(iStartEndIP, iCloseBracket + 1)
							+ "]]]", "1");
				}
			}
		}
	}

	public SpamClassifierResult[] classifyNote(StringBuffer sstr,
			PrintStream debugfile, Object[] targetObjectList,
			int iActionDebuggerFlags) throws IOException {
		// Log levels force debug bits: bit 0x10 prints every token, and bit 1 builds the
		// probability report.
		if (iLogLevel > 2) {
			iActionDebuggerFlags |= 0x10;
		}
		if (iLogLevel > 0) {
			iActionDebuggerFlags |= 1;
		}
		if (iLogLevel > 1) {
			System.out.println("classifyNote 1505 " + System.currentTimeMillis());
		}
		TreeMap mapReport = (iActionDebuggerFlags & 1) != 0 ? new TreeMap() : null;
		Hashtable hstRef = new Hashtable();
		Hashtable htPersonalTypes = new Hashtable();
		final long lStart = System.currentTimeMillis();
		DocumentTokenIterator dtk = tokenizer.getTokenIterator(sstr, null, true);
		int iTotalTokenCount = 0;
		int iActualTokenCt = 0;
		int iTokenCountLim = 10111;
		for (;;) {
			String token = dtk.nextWord();
			if ((iActionDebuggerFlags & 0x10) != 0 && iLogLevel > 0) {
				System.out.println("tk:" + token);
			}
			if (token == null || token.length() == 1) {
				long lNow = System.currentTimeMillis();
				if (iLogLevel != 0) {
					System.out.println("tk:donedone tkcnt=" + iActualTokenCt
							+ "/" + iTotalTokenCount + "  " + (lNow - lStart)
							+ "ms  " + lNow);
				}
				// The long-parse cutoff of 3111 ms applies only when logging is on, and then every
				// result slot holds the same 498 result object.
				if (iLogLevel != 0 && lNow - lStart > 3111) {
					if (iLogLevel > 1) {
						FileOutputStream fos = new FileOutputStream("longparsemsg.txt");
						try {
							fos.write(("Length: " + (lNow - lStart) + "ms\r\n").getBytes());
							fos.write(sstr.toString().getBytes());
							fos.close();
						} catch (Exception e) {
							try {
								fos.close();
							} catch (Exception f) {
							}
						}
					}
					SpamClassifierResult[] results = new SpamClassifierResult[targetObjectList == null ? 1
							: targetObjectList.length];
					Arrays.fill(results, new SpamClassifierResultImpl(getClass().getName(), 498));
					return results;
				}
				return classifyStageTwo(hstRef, mapReport, htPersonalTypes,
						debugfile, targetObjectList, iActionDebuggerFlags);
			}
			iTotalTokenCount++;
			if (token.length() < 60 && !token.startsWith("fp")) {
				// skip an internal relay ip feature and the tokens following it
				if (token.startsWith("W[203.0.113.") && (token.endsWith("]") || token.endsWith("])"))
						|| token.startsWith("W([203.0.113.") && token.endsWith("])")) {
					dtk.nextWord();
					dtk.nextWord();
					dtk.nextWord();
					continue;
				}
				if (token.equals("WCONTENT-TYPE:")) {
					iTokenCountLim = 150;
				} else if (token.startsWith("WTEXT/")) {
					iTokenCountLim = 9000;
				} else if (token.startsWith("WIMAGE/")) {
					iTokenCountLim = 50;
				}
				if (iTokenCountLim > 0) {
					iActualTokenCt++;
					storeItC(token, hstRef, htPersonalTypes);
					iTokenCountLim--;
				}
			}
		}
	}

	/**
	 * Looks features up in the shadow, or in the ".co" main store in updateable classifier mode,
	 * and adds the decisive ones into one bucket array that all targets start from.
	 */
	private SpamClassifierResult[] classifyStageTwo(Hashtable hstRef,
			TreeMap mapReport, Hashtable htPersonalTypes,
			PrintStream debugfile, Object[] targetObjectList,
			int iActionDebuggerFlags) throws IOException {
		MGWordsDbm dbm = openDbm(writable);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}
		MGWordsDbm dbmShadow = null;
		MGWordsDbm dbmLookup;
		if (boolUpdateableClassifier) {
			dbmLookup = dbm;
		} else {
			dbmShadow = openShadowDbm(true, dbm);
			if (dbmShadow == null) {
				_closeOptionally(dbm);
				throw new IOException("could not unlock or open shadow db");
			}
			dbmLookup = dbmShadow;
		}
		int[] aiWeights = new int[40];
		readIgnoreRules();
		HistoArray histo = new HistoArray(1000);
		ByteArrayOutputStream baosReport = new ByteArrayOutputStream();
		PrintStream psReport = new PrintStream(baosReport);
		AgeTests at = boolTrackAge ? new AgeTests() : null;
		HashMap hmHighFeaturesRead = new HashMap();
		HashMap hmLowFeaturesRead = new HashMap();
		// mass mailing monitoring is disabled
		MassMailingMonitor mmmonLocal = null;
		if (mmmonLocal != null) {
			mmmonLocal.newNote();
		}
		Enumeration enTokens = hstRef.keys();
		while (enTokens.hasMoreElements()) {
			String strFeature = (String) enTokens.nextElement();
			if (legitword(strFeature)) {
				int prr = wordProbability(strFeature, psReport,
						iActionDebuggerFlags & 1, dbmLookup, mapReport, at,
						hmHighFeaturesRead, hmLowFeaturesRead);
				histo.add(prr);
				_addScore(aiWeights, prr);
				if (hsTouch.size() > 500) {
					hsTouch.clear();
					if (iLogLevel > 1) {
						System.out.println("hsTouch is getting big");
					}
				}
				if (mmmonLocal != null) {
					mmmonLocal.addFeature(strFeature);
				}
				continue;
			}
			if (iLogLevel > 1) {
				System.out.println("ignoring feature: " + strFeature);
			}
		}
		if (mmmonLocal != null) {
			mmmonLocal.reportMatches(debugfile);
		}
		if (iLogLevel > 0) {
			System.out.println("classifyNote 1050 " + System.currentTimeMillis());
		}
		HashMap hmHighPersonal = new HashMap();
		HashMap hmLowPersonal = new HashMap();
		SpamClassifierResult[] results;
		if (targetObjectList == null) {
			results = new SpamClassifierResult[1];
			results[0] = new SpamClassifierResultImpl(getClass().getName(),
					_calcProbFromWeights(aiWeights));
		} else {
			results = new SpamClassifierResult[targetObjectList.length];
			int iResult = 0;
			for (int iTarget = 0; iTarget < targetObjectList.length; iTarget++) {
				// a target is a single user id or a list of user ids
				Object target = targetObjectList[iTarget];
				// A target is a user id String or a LinkedList of user ids, and its score is the
				// integer mean of the per-user scores. Each user's score comes from a copy of the
				// shared buckets plus that user's personalized features, except for the two ids
				// tested below, which get the shared buckets only.
				if (target instanceof String) {
					String strUserID = (String) target;
					LinkedList llSingle = new LinkedList();
					llSingle.add(strUserID);
					target = llSingle;
				}
				hmHighPersonal.clear();
				hmLowPersonal.clear();
				int iProbSum = 0;
				LinkedList llUserIDs = (LinkedList) target;
				for (Iterator it = llUserIDs.iterator(); it.hasNext();) {
					String strUserID = (String) it.next();
					int[] aiUserWeights = aiWeights.clone();
					if (!strUserID.equals("1") && !strUserID.equals("891902472")) {
						Enumeration enPersonal = htPersonalTypes.keys();
						while (enPersonal.hasMoreElements()) {
							String strToken = (String) enPersonal.nextElement();
							String strPersonalType = (String) htPersonalTypes.get(strToken);
							if (strPersonalType == null) {
								throw new RuntimeException(
										"don't know how to personalize token: " + strToken);
							}
							int prr = wordProbability(convertPersonalType(strToken,
									strUserID, strPersonalType), psReport,
									iActionDebuggerFlags & 1, dbmLookup, mapReport,
									at, hmHighPersonal, hmLowPersonal);
							histo.add(prr);
							_addScore(aiUserWeights, prr);
						}
					}
					int iProb = _calcProbFromWeights(aiUserWeights);
					if (iLogLevel > 0) {
						debugfile.println("probability1: " + iProb + "  " + strUserID);
					}
					iProbSum += iProb;
				}
				int iProb = iProbSum / llUserIDs.size();
				results[iResult] = new SpamClassifierResultImpl(getClass().getName(), iProb);
				if (iLogLevel > 0) {
					debugfile.println("probability: " + iProb);
				}
				// remember the old features that agree with the decision
				HashMap hmTouchShared = null;
				HashMap hmTouchPersonal = null;
				// Features that agree with the decision become touch candidates: a score of 650 or
				// more adds the old high features, a score below 400 the old low ones, and
				// 400..649 adds none. hsTouch is emptied once it holds more than 500 entries.
				if (iProb >= 650) {
					hmTouchShared = hmHighFeaturesRead;
					hmTouchPersonal = hmHighPersonal;
				} else if (iProb < 400) {
					hmTouchShared = hmLowFeaturesRead;
					hmTouchPersonal = hmLowPersonal;
				}
				if (hmTouchShared != null) {
					for (Iterator it = hmTouchShared.keySet().iterator(); it.hasNext();) {
						String strFeature = (String) it.next();
						if (!hsTouch.contains(strFeature)) {
							hsTouch.add(strFeature);
							if (iLogLevel > 1) {
								debugfile.println(" should touch " + strFeature);
							}
						}
					}
					for (Iterator it = hmTouchPersonal.keySet().iterator(); it.hasNext();) {
						String strFeature = (String) it.next();
						if (!hsTouch.contains(strFeature)) {
							hsTouch.add(strFeature);
							if (iLogLevel > 1) {
								debugfile.println(" should touch " + strFeature);
							}
						}
					}
				}
				if (hsTouch.size() > 500) {
					hsTouch.clear();
					if (iLogLevel > 1) {
						System.out.println("hsTouch is getting big");
					}
				}
				iResult++;
			}
			if (at != null && iLogLevel > 0) {
				at.report(debugfile);
			}
			if (iLogLevel > 1) {
				System.out.println("classifyNote 964 " + System.currentTimeMillis());
			}
		}
		// scores just below neutral are reported as 495
		SpamClassifierResultImpl resultNeutral = new SpamClassifierResultImpl(
				getClass().getName(), 495);
		for (int i = 0; i < results.length; i++) {
			int iScore = results[i].getScore();
			// This range includes the 499 given when no decisive feature was found.
			if (iScore >= 496 && iScore <= 499) {
				results[i] = resultNeutral;
			}
		}
		if (mapReport != null) {
			printTreeMap(psReport, mapReport);
		}
		psReport.flush();
		if (dbmShadow != null) {
			_closeShadowOptionally(dbmShadow);
		}
		if (dbm != null) {
			_closeOptionally(dbm);
		}
		if ((iActionDebuggerFlags & 2) != 0) {
			histo.graph(debugfile);
		}
		baosReport.flush();
		String strReport = baosReport.toString();
		if (iLogLevel > 0) {
			debugfile.println(strReport);
		}
		return results;
	}

	/**
	 * Variant for an existing token iterator, with no token budget, time limit or address
	 * skipping; every token shorter than 60 chars that does not start with "fp" is scored.
	 */
	public SpamClassifierResult[] classifyIt(DocumentTokenIterator dtk,
			PrintStream debugfile, Object[] targetObjectList,
			int iActionDebuggerFlags) throws IOException {
		if (iLogLevel > 0) {
			iActionDebuggerFlags |= 0x10;
		}
		if (iLogLevel > 0) {
			iActionDebuggerFlags |= 1;
		}
		TreeMap mapReport = (iActionDebuggerFlags & 1) != 0 ? new TreeMap() : null;
		Hashtable hstRef = new Hashtable();
		Hashtable htPersonalTypes = new Hashtable();
		for (;;) {
			String token = dtk.nextWord();
			if ((iActionDebuggerFlags & 0x10) != 0) {
				System.out.println("tk:" + token);
			}
			if (token == null || token.length() == 1) {
				if ((iActionDebuggerFlags & 0x10) != 0) {
					System.out.println("tk:donedone");
				}
				return classifyStageTwo(hstRef, mapReport, htPersonalTypes,
						debugfile, targetObjectList, iActionDebuggerFlags);
			}
			if (token.length() < 60 && !token.startsWith("fp")) {
				storeItC(token, hstRef, htPersonalTypes);
			}
		}
	}

	/**
	 * Copies the shadow into a ".ph" store while the main store and the shadow are locked. A copy
	 * error is only printed, and the finally block releases all three stores.
	 */
	public void copyRO2PH() throws IOException {
		if (!boolUpdateableLearner) {
			throw new RuntimeException(
					"can only call copyRO2PH if an updateable learner");
		}
		MGWordsDbm dbm = openDbm(true);
		if (dbm == null) {
			throw new IOException("could not unlock or open db");
		}
		MGWordsDbm dbmShadow = openShadowDbm(false, dbm);
		if (dbmShadow == null) {
			_closeOptionally(dbm);
			throw new IOException("could not unlock or open ro db");
		}
		MGWordsDbm dbmPH = new MGWordsDbm(new File(fnDB + ".ph")
				.getAbsolutePath(), true);
		if (!dbmPH.getLock()) {
			_closeShadowOptionally(dbmShadow);
			_closeOptionally(dbm);
			throw new IOException("could not unlock or open ph db");
		}
		try {
			MGWordsDbm.duplicateDB(dbmShadow, dbmPH, "readonly");
		} catch (IOException ioex) {
			if (iLogLevel > 0) {
				System.out.println(ioex);
			}
			ioex.printStackTrace();
		} finally {
		try {
			dbmPH.close();
		} catch (IOException ioex) {
		}
		_closeShadowOptionally(dbmShadow);
		_closeOptionally(dbm);
		}
	}

	public void movePH2CO() throws IOException {
		if (!boolUpdateableClassifier) {
			throw new RuntimeException(
					"can only call copyRO2PH if an updateable learner");
		}
		// In keepalive mode a failed open falls back to a private handle on the ".co" store, which
		// is closed directly at the end instead of through _closeOptionally.
		MGWordsDbm dbm = openDbm(true);
		boolean boolOpenedHere = false;
		if (dbm == null) {
			if (boolKeepAliveDB) {
				File flCO = new File(fnDB + ".co");
				dbm = new MGWordsDbm(flCO.getAbsolutePath(), true);
				if (dbm.getLock()) {
					boolOpenedHere = true;
				} else {
					dbm = null;
				}
			}
			if (dbm == null) {
				throw new IOException("could not lock or open co db");
			}
		}
		// Entering the process monitor on the ".ph" lock file orders the replacement with other
		// processes; if it cannot be entered, the method returns without changes. A ".fromnet"
		// file from a chunked server transfer is used in preference to the ".ph" copy.
		ProcessMonitor monitor = ProcessMonitor.enterProcessMonitor(new File(
				fnDB + ".ph.mgw.lock").getAbsolutePath(), 5, 50);
		if (monitor == null) {
			if (boolOpenedHere) {
				dbm.close();
			} else {
				_closeOptionally(dbm);
			}
			return;
		}
		File flNew = new File(fnDB + ".fromnet.mgw.vvdbm");
		if (!flNew.exists()) {
			flNew = new File(fnDB + ".ph.mgw.vvdbm");
		}
		if (flNew.exists()) {
			dbm.replaceFile(flNew);
		} else if (iLogLevel > 0) {
			System.out.println("someone beat us to the replaceFile call");
		}
		monitor.exit();
		if (boolOpenedHere) {
			dbm.close();
		} else {
			_closeOptionally(dbm);
			// Closing the shared handles here means the next openDbm builds new ones.
			close();
		}
	}

	/**
	 * Every 12 s, while either shared handle exists, it opens and releases the main store, and the
	 * shadow too if one is shared; this also reruns the dynamic ratio refresh. It exits when
	 * threadKeepAlive no longer refers to it or when interrupted.
	 */
	class KeepAliveThread extends Thread {
		public void run() {

			LinePrefixedOutputStream.setStdErrThreadPrefix("jckeepalive:"
					.getBytes());
			LinePrefixedOutputStream.setStdOutThreadPrefix("jckeepalive:"
					.getBytes());

			try {
				for (;;) {
					Thread.sleep(12000);
					if (this != threadKeepAlive) {
						break;
					}
					MGWordsDbm _dbmRetained = dbmRetained;
					MGWordsDbm _dbmRetainedShadow = dbmRetainedShadow;
					if (_dbmRetained != null || _dbmRetainedShadow != null) {
						final MGWordsDbm dbm = openDbm(writable);

						if (dbm != null) {
							if (this != threadKeepAlive) {
								try {
									_closeOptionally(dbm);
								} catch (IOException ioe2) {

								}
								break;
							}
							if (dbmRetainedShadow != null) {
								try {
									MGWordsDbm dbmShadow = openShadowDbm(writable, dbm);
									if (dbmShadow != null) {
										_closeShadowOptionally(dbmShadow);
									}
								} catch (IOException ioignored1) {
								}
							}
							try {
								_closeOptionally(dbm);
							} catch (IOException ioignored2) {
							}
						}
					}
				}
			} catch (InterruptedException e) {
			}
			if (iLogLevel > 1) {
				System.out.println("end of keepalive thread");
			}
		}
	}

	/**
	 * Groups looked-up features by record age for the debug report. Ages of 1000 and up fold into
	 * the 38 extra slots, so age 1500 goes to slot 1000 + 1500 % 38 = 1018.
	 */
	class AgeTests {
		static final int extra = 38;

		int arAgedSpamVotes[] = new int[1000 + extra];

		int arAgedWhiteVotes[] = new int[1000 + extra];

		String arAgedFeatures[] = new String[1000 + extra];

		void add(String strFeature, DBMWordRecord wr, int prr) {
			int iAge = wr.getAge();
			if (iAge >= 1000) {
				iAge = 1000 + iAge % extra;
			}

			if (arAgedFeatures[iAge] == null) {
				arAgedFeatures[iAge] = "";
			}

			int icw = wr == null ? 0 : wr.getWhiteCount();
			int ics = wr == null ? 0 : wr.getSpamCount();
			arAgedSpamVotes[iAge] += ics;
			arAgedWhiteVotes[iAge] += icw;
			arAgedFeatures[iAge] = arAgedFeatures[iAge] + "  prob=" + prr
					+ " " + ics + "/" + icw + " : " + strFeature + "\r\n";
		}

		/**
		 * Prints only at log level above 1, and only for ages that received at least one feature.
		 */
		void report(PrintStream psCmd) {
			for (int i = 0; i < arAgedSpamVotes.length; i++) {
				if (arAgedFeatures[i] != null) {
					if (iLogLevel > 1) {
						psCmd.print("age=" + i + "  " + arAgedSpamVotes[i]
								+ "/" + arAgedWhiteVotes[i] + "\r\n");
					}
					if (iLogLevel > 1) {
						psCmd.print(arAgedFeatures[i]);
					}
				}
			}
		}
	}
}
