/*
 * Persists the settings and the per-world stage progress as one fixed-size little-endian record in
 * the app file DragonGem.ini, and answers progress queries from it. writeAll serializes the fields
 * into buffer and readAll parses them back. Both move the shared cursor, so they must visit the
 * fields in the same order. LoadData resets to defaults, then either loads the existing file and
 * reports play counts, or saves the defaults; UpdataData is the later write-back path. Stage
 * setters and getters pick one of four array sets by CCGlobal.world or by an explicit world
 * number.
 */
package com.game.DragonGem.Data;

import android.app.Activity;

import com.game.DragonGem.DataAccess;
import com.game.DragonGem.Function.CCAd;
import com.rabbit.gbd.Gbd;

import unnamed.NetUtil;

public class CCSave
{

	/**
	 * Byte offset into buffer for the next read or write; readAll and writeAll reset it to 0, each
	 * int advances it by 4 and each boolean by 1.
	 */
	public static int  cursor;
	//version
	public static int version = 1001;
	//setting
	public static boolean soundOn = true;
	public static boolean musicOn = true;
	public static boolean vibrationOn = true;
	// bit flags of the progress reports already sent
	public static int shareFlags;
	//rate
	public static int rateFlag;
	//stage data mode 1
	public static int[] lastScores1 = new int[100];
	/**
	 * Per-stage arrays indexed by stage 0 to 99; a last score of 0 is what getPlayedCount,
	 * chkStageWillOpen and getStagePlayed treat as an unplayed stage.
	 */
	public static int[] bestScores1 = new int[100];
	public static int[] ratings1 = new int[100];
	public static int unlockedStages1 = 0;
	//stage data mode 2
	public static int[] lastScores2 = new int[100];
	public static int[] bestScores2 = new int[100];
	public static int[] ratings2 = new int[100];
	public static int unlockedStages2 = 0;
	//stage data mode 3
	public static int[] lastScores3 = new int[100];
	public static int[] bestScores3 = new int[100];
	public static int[] ratings3 = new int[100];
	public static int unlockedStages3 = 0;
	//stage data mode 4
	public static int[] lastScores4 = new int[100];
	public static int[] bestScores4 = new int[100];
	public static int[] ratings4 = new int[100];
	public static int unlockedStages4 = 0;

	/**
	 * Exactly one record: a 15-byte header (version 4, three flags 1 each, shareFlags 4, rateFlag
	 * 4) plus 4 worlds × (100 × 3 ints × 4 bytes + 4) gives 15 + 4 × 1204 = 4831; any added field
	 * needs a larger buffer or writeAll runs past the end.
	 */
	public static byte buffer[] = new byte[ 4831 ];//default 4831

	/**
	 * Restores the defaults in memory and serializes them into buffer through writeAll; the file
	 * itself is not touched.
	 */
	public static void resetData() {
		version = 1001;
		soundOn = true;
		musicOn = true;
		vibrationOn = true;
		shareFlags = 0;
		rateFlag = 0;

		unlockedStages1 = 0;
		unlockedStages2 = 0;
		unlockedStages3 = 0;
		unlockedStages4 = 0;
		for (int i = 0; i < lastScores1.length; i++) {
			lastScores1[i] = 0;
			bestScores1[i] = 0;
			ratings1[i] = 0;
		}
		for (int i = 0; i < lastScores2.length; i++) {
			lastScores2[i] = 0;
			bestScores2[i] = 0;
			ratings2[i] = 0;
		}
		for (int i = 0; i < lastScores3.length; i++) {
			lastScores3[i] = 0;
			bestScores3[i] = 0;
			ratings3[i] = 0;
		}
		for (int i = 0; i < lastScores4.length; i++) {
			lastScores4[i] = 0;
			bestScores4[i] = 0;
			ratings4[i] = 0;
		}
		writeAll();
	}

	public static boolean readBoolean() {
		// Only a stored byte of exactly 1 reads as true; any other value reads as false.
		if ( buffer[ cursor++ ] == 1 ) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the fields in exactly the order writeAll writes them; any mismatch would shift every
	 * later field.
	 */
	public static void readAll() {
		cursor = 0;

		version = readInt();
		soundOn = readBoolean();
		musicOn = readBoolean();
		vibrationOn = readBoolean();
		shareFlags = readInt();
		rateFlag = readInt();

        int i;
		for ( i = 0; i < 100; ++i ) {
			lastScores1[ i ] = readInt();
			bestScores1[ i ] = readInt();
			ratings1[ i ] = readInt();
		}
		unlockedStages1 = readInt();

		for ( i = 0; i < 100; ++i ) {
			lastScores2[ i ] = readInt();
			bestScores2[ i ] = readInt();
			ratings2[ i ] = readInt();
		}
		unlockedStages2 = readInt();

		for ( i = 0; i < 100; ++i ) {
			lastScores3[ i ] = readInt();
			bestScores3[ i ] = readInt();
			ratings3[ i ] = readInt();
		}
		unlockedStages3 = readInt();

		for ( i = 0; i < 100; ++i ) {
			lastScores4[ i ] = readInt();
			bestScores4[ i ] = readInt();
			ratings4[ i ] = readInt();
		}
		unlockedStages4 = readInt();
	}

	// Little-endian 32-bit read
	public static int readInt() {
		// Java evaluates operands left to right, so the four cursor++ reads take consecutive
		// bytes, lowest first: bytes E9 03 00 00 give 0x3E9 = 1001. Without the & 0xFF masks, sign
		// extension of negative bytes would set the high bits.
		return ( buffer[ cursor++ ] & 0xFF ) | ( ( buffer[ cursor++ ] & 0xFF ) << 8 ) | ( ( buffer[ cursor++ ] & 0xFF ) << 16 ) | ( ( buffer[ cursor++ ] & 0xFF ) << 24 );
	}

	//--------------------------------------------------------------------------
	// Loads data from the 'DragonGem.ini' file if data is already
	// saved. Otherwise the reset data is saved to a new file.
	//--------------------------------------------------------------------------
	public static void LoadData() {
		// Checks whether or not the file exists.
		// If it does exist, the data saved to the file is read into
		// the buffer and its values are assigned.
		// If it does not exist, the current values are written to
		// the buffer, the file 'DragonGem.ini' is created and the
		// buffer is saved.
		DataAccess link = new DataAccess();

		// Defaults are applied first, so when no file exists, the fresh state saved below is the
		// default state.
		resetData();

		android.app.Activity activity = (android.app.Activity) Gbd.app;
		// readAll parses the whole buffer, so the file must hold one full record in this layout.
		if ( link.openForRead( activity, "DragonGem.ini" ) == true ) {
			link.read( buffer );
			readAll();

			// Close
			link.closeRead();
			// Send play counts
			reportPlayCounts();
		} else {	// First access
			// writes init data to buffer
			writeAll();

			// If the file can't be opened for writing, nothing is saved and the defaults stay only
			// in memory.
			if ( link.openForWrite( activity, "DragonGem.ini" ) == true ) {
				link.write( buffer );
				link.closeWrite();
			}
		}
	}

	// Writes all data to the buffer
	public static void writeAll() {
		cursor = 0;

		writeInt( version );
		writeBoolean( soundOn );
		writeBoolean( musicOn );
		writeBoolean( vibrationOn );
		writeInt( shareFlags );
		writeInt( rateFlag );

        int i;
		for ( i = 0; i < 100; ++i ) {
			writeInt( lastScores1[ i ] );
			writeInt( bestScores1[ i ] );
			writeInt( ratings1[ i ] );
		}
		writeInt( unlockedStages1 );
		for ( i = 0; i < 100; ++i ) {
			writeInt( lastScores2[ i ] );
			writeInt( bestScores2[ i ] );
			writeInt( ratings2[ i ] );
		}
		writeInt( unlockedStages2 );
		for ( i = 0; i < 100; ++i ) {
			writeInt( lastScores3[ i ] );
			writeInt( bestScores3[ i ] );
			writeInt( ratings3[ i ] );
		}
		writeInt( unlockedStages3 );
		for ( i = 0; i < 100; ++i ) {
			writeInt( lastScores4[ i ] );
			writeInt( bestScores4[ i ] );
			writeInt( ratings4[ i ] );
		}
		writeInt( unlockedStages4 );
	}

	public static void reportPlayCounts() {
		// highlighted stays true when the network is available and is cleared only on the early
		// return below.
		CCAd.highlighted = true;

		// report play counts to the server
		Activity activity = (Activity) (Gbd.app);

		if (!NetUtil.isNetworkAvailable(activity)) {
			CCAd.highlighted = false;
			return;
		}

		// Only worlds 1 to 3 are checked, and each needs at least 90 of its 100 stages with a
		// nonzero last score. The bits passed are 1, 2 and 4, so each world has its own flag in
		// shareFlags.
		int playCount1 = CCSave.getPlayedCount(1);
		int playCount2 = CCSave.getPlayedCount(2);
		int playCount3 = CCSave.getPlayedCount(3);

		if (playCount1 >= 90) {
			SendPlayerProgressSub(1,
					"http://www.game-stats.example/w/BasCount/cust1?pd=");
		}
		if (playCount2 >= 90) {
			SendPlayerProgressSub(2,
					"http://www.game-stats.example/w/BasCount/cust2?pd=");
		}

		if(playCount3 >= 90){
			SendPlayerProgressSub(4,
					"http://www.game-stats.example/w/BasCount/cust3?pd=");
		}
	} // reportPlayCounts

	public static void SendPlayerProgressSub(int reportBit, String url) {
		// The bit is set before saving, so the stored shareFlags marks this report as sent and
		// later calls send nothing while the bit stays set. Example: shareFlags 1 and reportBit 4
		// give 1 & 4 = 0, so the request is sent and 5 is stored.
		int flags =CCSave.shareFlags;
		if ((flags & reportBit) != reportBit) {
			CCSave.shareFlags = (flags | reportBit);
			Activity activity = (Activity) (Gbd.app);
			NetUtil.sendRequest(activity, url + activity.getPackageName());

			CCSave.UpdataData();
		}

	}

	public static void UpDataRateFlag(int updatedRateFlag)
	{
		// Changes memory only; the value reaches the file on the next UpdataData.
		CCSave.rateFlag =updatedRateFlag;
	}

	public static void UpDataStageInfo(int stageNo, int updatedLastScores, int updatedRating)
	{
		// Targets the arrays of CCGlobal.world; any world other than 1 to 4 leaves all data
		// unchanged, and a stageNo outside 0 to 99 throws ArrayIndexOutOfBoundsException.
		switch(CCGlobal.world)
		{
			case 1:
			{
				// The last score is always replaced, while the best score and the rating only
				// rise: with a best of 500, a new score of 300 stores a last score of 300 and
				// keeps the best at 500. Nothing is saved to the file here.
				CCSave.lastScores1[stageNo] =updatedLastScores;
				CCSave.bestScores1[stageNo] = ( bestScores1[ stageNo ] < updatedLastScores ) ? updatedLastScores : bestScores1[ stageNo ];
				CCSave.ratings1[stageNo] = ( ratings1[ stageNo ] < updatedRating ) ? updatedRating : ratings1[ stageNo ];

			}break;
			case 2:
			{
				CCSave.lastScores2[stageNo] =updatedLastScores;
				CCSave.bestScores2[stageNo] = ( bestScores2[ stageNo ] < updatedLastScores ) ? updatedLastScores : bestScores2[ stageNo ];
				CCSave.ratings2[stageNo] = ( ratings2[ stageNo ] < updatedRating ) ? updatedRating : ratings2[ stageNo ];
			}break;
			case 3:
			{
				CCSave.lastScores3[stageNo] =updatedLastScores;
				CCSave.bestScores3[stageNo] = ( bestScores3[ stageNo ] < updatedLastScores ) ? updatedLastScores : bestScores3[ stageNo ];
				CCSave.ratings3[stageNo] = ( ratings3[ stageNo ] < updatedRating ) ? updatedRating : ratings3[ stageNo ];
			}break;
			case 4:
			{
				CCSave.lastScores4[stageNo] =updatedLastScores;
				CCSave.bestScores4[stageNo] = (bestScores4[stageNo] < updatedLastScores ) ? updatedLastScores : bestScores4[ stageNo ];
				CCSave.ratings4[stageNo] = ( ratings4[ stageNo ] < updatedRating ) ? updatedRating : ratings4[ stageNo ];
			}break;
			default:break;
		}
	}

	// Updates data
	public static void UpdataData()
	{
		// Writes only when version equals 1001; otherwise neither buffer nor file changes.
		if( version == 1001 )
		{
			CCSave.writeAll();

			// Opens a connection to the function
			// that creates, writes to, and reads files
			// on an Android device.
			DataAccess link = new DataAccess();

			android.app.Activity activity = (android.app.Activity) Gbd.app;
			if( link.openForWrite( activity, "DragonGem.ini" ) == true )
			{
				link.write( CCSave.buffer );
				link.closeWrite();
			}
		}
	}

    public static void writeBoolean( boolean boolValue ) {
        // Stored as byte 1 or 0, the two values readBoolean maps back exactly.
        if ( boolValue == true ) {
            buffer[ cursor++ ] = ( byte ) 1;
        }
        else {
            buffer[ cursor++ ] = ( byte ) 0;
        }
    }

    // Little-endian 32-bit write
    public static void writeInt( int intValue ) {
        // Lowest byte first, matching readInt: 1001 (0x3E9) is stored as E9 03 00 00.
        buffer[ cursor++ ] =  ( byte ) ( intValue        & 0xFF ) ;
        buffer[ cursor++ ] =  ( byte ) ( intValue >>  8  & 0xFF ) ;
        buffer[ cursor++ ] =  ( byte ) ( intValue >> 16  & 0xFF ) ;
        buffer[ cursor++ ] =  ( byte ) ( intValue >> 24  & 0xFF ) ;
    }

	public static int getBestScores(int stageNo) {
		// Worlds 1 to 4 read their own best scores; any other value reads world 1's.
		switch (CCGlobal.world) {
			case 1:
				return bestScores1[stageNo];
			case 2:
				return bestScores2[stageNo];
			case 3:
				return bestScores3[stageNo];
			case 4:
				return bestScores4[stageNo];
			default:
				return bestScores1[stageNo];
		}
	}

	public static int getLastScores(int stageNo) {
		switch (CCGlobal.world) {

			case 1:
				return lastScores1[stageNo];
			case 2:
				return lastScores2[stageNo];
			case 3:
				return lastScores3[stageNo];
			case 4:
				return lastScores4[stageNo];
			default:
				return lastScores1[stageNo];

		}
	}

	public static int getPlayedCount(int worldNo ) {
		// Counts the stages 0 to 99 whose last score is nonzero; a world number outside 1 to 4
		// returns 0.
		int playedCount = 0;

		switch ( worldNo ) {
			case 1:
				for (int worldLevelNo = 0; worldLevelNo < 100; worldLevelNo++) {
					if (getLastScores(1, worldLevelNo) != 0) {
						playedCount++;
					}
				}
				break;
			case 2:
				for (int worldLevelNo = 0; worldLevelNo < 100; worldLevelNo++) {
					if (getLastScores(2, worldLevelNo) != 0) {
						playedCount++;
					}

				}
				break;
			case 3:
				for (int worldLevelNo = 0; worldLevelNo < 100; worldLevelNo++) {
					if (getLastScores(3, worldLevelNo) != 0) {
						playedCount++;
					}

				}
				break;
			case 4:
				for (int worldLevelNo = 0; worldLevelNo < 100; worldLevelNo++) {
					if (getLastScores(4, worldLevelNo) != 0) {
						playedCount++;
					}

				}
				break;
		}

		return playedCount;
	}

	public static int getLastScores(int worldNo, int stageNo) {
		// World 1 and every unmatched world number fall through to world 1's scores.
		switch (worldNo) {
			case 2:
				return lastScores2[stageNo];
			case 3:
				return lastScores3[stageNo];
			case 4:
				return lastScores4[stageNo];
		}
		return lastScores1[stageNo];
	}

	public static int getWorldLevelMax(int worldNo) {
		// Every world has 100 stages, whatever worldNo is.
		return 100;
	}

	public static boolean chkStageWillOpen(int worldNo,int worldLevel)
	{
		// Only levels up to 98 qualify, and a qualifying level needs at most 3 stages with a last
		// score of 0 among stages 0 to worldLevel inclusive. Example: worldLevel 5 with stages 3,
		// 4 and 5 at 0 counts 3 and returns true, while a fourth such stage returns false. A
		// negative worldLevel skips the loop and returns true.
		if (worldLevel <= getWorldLevelMax(worldNo)-2) {
			int unplayedCount = 0;

			for (int worldLevelNo = 0; worldLevelNo <= worldLevel; worldLevelNo++) {
				if (getLastScores(worldNo,worldLevelNo) == 0) {
					unplayedCount++;
				}
			}

			if (unplayedCount <= 3) {
				return true;
			}else {
				return false;
			}
		}else{
			return false;
		}
	}

	public static int getWorldRatingNum(int worldNo) {
		// Sums the ratings of all 100 stages; a world outside 1 to 4 gives 0.
		int ratingSum = 0;

		switch ( worldNo ) {
			case 1:
				for (int worldLevelNo = 0; worldLevelNo < 100; worldLevelNo++) {
					ratingSum += ratings1[worldLevelNo];
				}
				break;
			case 2:
				for (int worldLevelNo = 0; worldLevelNo < 100; worldLevelNo++) {
					ratingSum += ratings2[worldLevelNo];
				}
				break;
			case 3:
				for (int worldLevelNo = 0; worldLevelNo < 100; worldLevelNo++) {
					ratingSum += ratings3[worldLevelNo];
				}
				break;
			case 4:
				for (int worldLevelNo = 0; worldLevelNo < 100; worldLevelNo++) {
					ratingSum += ratings4[worldLevelNo];
				}
				break;
		}

		return ratingSum;
	}

	public static int getStagePlayed(int worldNo)
	{
		// Returns the index of the first stage whose last score is 0, or 99 when all 100 have
		// scores; worlds other than 2 to 4 use world 1's scores.
		switch (worldNo)
		{
			case 2:
				for (int level = 0; level < 100; level++) {
					if (lastScores2[level] == 0) {
						return level;
					}
				}
				break;
			case 3:
				for (int level = 0; level < 100; level++) {
					if (lastScores3[level] == 0) {
						return level;
					}
				}
				break;
			case 4:
				for (int level = 0; level < 100; level++) {
					if (lastScores4[level] == 0) {
						return level;
					}
				}
				break;
			default:
				for (int level = 0; level < 100; level++) {
					if (lastScores1[level] == 0) {
						return level;
					}
				}
				break;
		}

		return 99;
	}

	public static int  getRating(int worldLevel) {
		switch (CCGlobal.world) {
			case 1:
				return ratings1[worldLevel];
			case 2:
				return ratings2[worldLevel];
			case 3:
				return ratings3[worldLevel];
			case 4:
				return ratings4[worldLevel];
			default:
				return ratings1[worldLevel];
		}
	}
}
