/*
 * Caches the app's account, sign-in, shop, deal, cashmail, gift, competition, testimonial and
 * bingo data in one SQLite file, through a single AppDatabase object that getInstance creates
 * together with its DatabaseOpenHelper. Each public save, read, update and clear method gets the
 * shared connection from the static synchronized openWritableDatabase, which returns null on
 * failure, so each method checks for null first and then returns false, null or an error status.
 * The helper's onCreate and onUpgrade both end in createAllTables, whose IF NOT EXISTS statements
 * build any missing table; onUpgrade first adds the columns that older schema versions lack. Most
 * list savers empty their table and reinsert the new list inside one transaction, while the
 * readers walk a Cursor into model objects.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Advertisement;
import app.model.BingoCard;
import app.model.BingoIteration;
import app.model.Contest;
import app.model.Coupon;
import app.model.EmailCampaign;
import app.model.Product;
import app.model.ProductSpec;
import app.model.StringPair;
import app.model.Store2;
import app.model.StoreListing;
import app.model.StoreListing2;
import app.model.Testimonial;
import app.model.UserProfile;

import app.offers.Banner;
import app.offers.StoreOffer;

import app.ui.PagedList;

import app.util.AppGlobals;
import app.util.CommonUtils;

import com.velderen.general.ResultStatus;

import java.util.ArrayList;
import java.util.Date;

public class AppDatabase{
	/**
	 * The Context passed to the first getInstance call. The inner DatabaseOpenHelper reads it in
	 * its constructor, so it must be set before the helper is built, which getInstance guarantees
	 * by creating the instance first.
	 */
	Context context;	
	/**
	 * Created on the first getInstance call and then reused; the Context arguments of later calls
	 * are ignored.
	 */
	private static AppDatabase instance;
	/**
	 * Shared open helper that every data method reaches through the static openWritableDatabase;
	 * it stays null until getInstance has run once.
	 */
	private static DatabaseOpenHelper helper;
	
	// Intentionally empty: the shared database connection stays open.
	public void releaseDatabase(SQLiteDatabase db){
	}
	
	/**
	 * Returns the helper's writable connection, which SQLiteOpenHelper opens once and reuses,
	 * running onCreate or onUpgrade on the first open. Any exception is printed and turned into a
	 * null result, including the NullPointerException raised when getInstance has not yet set
	 * helper. Callers treat null as failure. Because the method is static synchronized, calls from
	 * different threads take turns on the class lock.
	 */
	public synchronized static SQLiteDatabase openWritableDatabase(int stopCounter){
		try{
			return helper.getWritableDatabase();
		}catch(Exception w){
			CommonUtils.noOp("Login -> open writeable database exception " + w);
			w.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private AppDatabase(Context context){
		this.context = context;
	}
	
	/**
	 * Builds the singleton and then the helper, each only while its static field is still null, so
	 * every later call returns the same object whatever Context it passes.
	 */
	public static AppDatabase getInstance(Context context){
		if (instance == null){
			instance = new AppDatabase(context);
	    }
		if(helper==null){
			// instance.new is needed because DatabaseOpenHelper is an inner class tied to an
			// AppDatabase, and its constructor reads that object's context field.
			helper = instance.new DatabaseOpenHelper();
		}
		return instance;
	}
	
	
	/**
	 * Opens the database file named IPAY at schema version 20. SQLiteOpenHelper compares this
	 * number with the version stored in the file: it calls onCreate for a new file and onUpgrade
	 * when the stored version is lower.
	 */
	private class DatabaseOpenHelper extends SQLiteOpenHelper{
		 public DatabaseOpenHelper() {super(context, "IPAY", null, 20);}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A new file gets every table at once, from the same method that onUpgrade ends with,
			// so fresh installs and upgraded files reach the same table set.
			createAllTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Resets the globally selected tab to the first one whenever the schema is upgraded,
			// before any table is changed.
			AppGlobals.selectedTab = 0;
			// The steps add up: a block runs whenever the old file is older than it. Upgrading
			// from 10 skips the first two blocks and runs those for below 11, 12, 13, 14, 15 and
			// 16, while a file at 16 or later runs none of them and goes straight to
			// createAllTables.
			if(oldVersion<=6){
				// Dropped rather than altered. createAllTables at the end recreates it empty with
				// the current columns, so files older than 7 lose their cached categories.
				db.execSQL("DROP TABLE IF EXISTS CategoriesOfShops");
			}
			if(oldVersion<=8){
				// Each ALTER is wrapped because SQLite raises SQLException when the column already
				// exists or the table is missing. The error is printed and the upgrade goes on. A
				// table missing here is later built by createAllTables, already with the column.
				try {
					db.execSQL("ALTER TABLE UserData ADD COLUMN Dob_Set INT");
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(oldVersion<11){
				// These five statements share one try, so if one throws, the rest of the block is
				// skipped during this upgrade.
				try {
					db.execSQL("ALTER TABLE DealsDetail ADD COLUMN isSocial INT");
					db.execSQL("ALTER TABLE NewDealsDetail ADD COLUMN isSocial INT");
					db.execSQL("ALTER TABLE LastChanceDeal ADD COLUMN isSocial INT");
					db.execSQL("ALTER TABLE DealsExclusive ADD COLUMN isSocial INT");
					db.execSQL("ALTER TABLE DealsKortingscodes ADD COLUMN isSocial INT");
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			if(oldVersion<12){
				// These two ALTERs sit in separate try blocks, so a failure on UserData does not
				// stop the TopShopsForReview column from being added.
				try {
					db.execSQL("ALTER TABLE UserData ADD COLUMN isTestimonial VARCHAR" );
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				try {
					db.execSQL("ALTER TABLE TopShopsForReview ADD COLUMN isReview INT" );
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			if(oldVersion<13){
				// Adds the monthly cashmail flag that saveUser, getSignedUser and
				// updateUserProfile read and write.
				try {
					db.execSQL("ALTER TABLE UserData ADD COLUMN allowMonthlyCashmail INT" );
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(oldVersion<14){
				// lastPurchaseDate and groupId share one try, so if the first statement fails the
				// second does not run.
				try {
					db.execSQL("ALTER TABLE UserData ADD COLUMN lastPurchaseDate VARCHAR" );
					db.execSQL("ALTER TABLE UserData ADD COLUMN groupId INT" );
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			if(oldVersion<15){
				// Adds voucherType to the same five deal tables that received isSocial; their
				// savers write both columns.
				try {
					db.execSQL("ALTER TABLE DealsDetail ADD COLUMN voucherType VARCHAR");
					db.execSQL("ALTER TABLE NewDealsDetail ADD COLUMN voucherType VARCHAR");
					db.execSQL("ALTER TABLE LastChanceDeal ADD COLUMN voucherType VARCHAR");
					db.execSQL("ALTER TABLE DealsExclusive ADD COLUMN voucherType VARCHAR");
					db.execSQL("ALTER TABLE DealsKortingscodes ADD COLUMN voucherType VARCHAR");
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			if(oldVersion<16){
				// Adds the two purchase-bonus columns to the cashback totals table; the CREATE
				// statement for new files already lists them.
				try {
					db.execSQL("ALTER TABLE UserCashback ADD COLUMN vrienden_purchase_bonus FLOAT");
					db.execSQL("ALTER TABLE UserCashback ADD COLUMN online_panels_purchase_bonus FLOAT");
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Runs last, so tables that the old file lacks are created with their full current
			// columns. Existing tables and their rows stay as they are, because every statement
			// uses IF NOT EXISTS.
			createAllTables(db);
		}
	}
	
	/**
	 * Creates every table the class reads or writes. Each statement uses IF NOT EXISTS, so against
	 * a file that already has some tables it only adds the rest; no statement here changes the
	 * columns of a table that exists.
	 */
	public void createAllTables(SQLiteDatabase db){
		createShopListTable(db);
		createFavouriteListTable(db);
		createCategoriesOfShopsTable(db);
		createCategoriesOfAppDownloadTable(db);
		createShopsOfCategoriesTable(db);
		createShopsOfAppDownloadTable(db);
		createNewShopListTable(db);
		createPopulaireShopsTable(db);
		createExclusiveShopsTable(db);
		createZoekShopListTable(db);
		createDealsBannerTable(db);
		createDealsDetailTable(db);
		createNewDealsDetailTable(db);
		createLastChanceDealTable(db);
		createDailyDealTable(db);
		createDealsExclusiveTable(db);
		createDealsKortingscodesTable(db);
		createZoekDealsDetailTable(db);
		
		createLoginTable(db);
		createUserDataTable(db);
		createSignViaFacebookTable(db);
		createSignViaGoogleTable(db);
		createLoginMediumTable(db);
		
		createUserCashbackTable(db);
		createCashbackDetailsNormalTable(db);
		createCashbackDetailsStoreTable(db);
		createCashbackDetailsRewardTable(db);
		createCashbackDetailsRefferelTable(db);
		createCashbackDetailsOthersTable(db);
		
		createTblGiftsTable(db);
		createTblCardTable(db);
		createShippingTierTable(db);
		
		createVerdienListTable(db);
		createCashmailListTable(db);
		createCashmailReadedListTable(db);
		
		createBannersTable(db);
		
		createTwitterTable(db);
		createFacebookTable(db);
		createGooglePlusTable(db);

		createBankHistoryTable(db);
		createAnnualCadeausTable(db);
		createCadeausHistoryTable(db);
		createCadeausHistoryDetailsTable(db);
		
		createHelpTicketsTable(db);
		
		createNewsListTable(db);
		createCompetitionListTable(db);
		// Second call for UserCashback in this method; the earlier call has already created the
		// table, so IF NOT EXISTS makes this one do nothing.
		createUserCashbackTable(db);
		createSelectedCityDealTable(db);
		createCityDealsTable(db);
		createBannersDealTable(db);
		createExtraInfoTable(db);
		createTestimonialTable(db);
		createTopGratisTable(db);
		createNeiuwGratisTable(db);
		createPopulariteitGratisTable(db);
		createFaqTable(db);
		createFaqCategoriesTable(db);
		createTopShopTipsTable(db);
		createCategoryShopTipsTable(db);
		createTopShopsForReviewTable(db);
		createTopCampaignDealsTable(db);
		createFavProductTable(db);
		createUserBingoInfoTable(db);
		createBingoIterationTable(db);
		createBingoCardDetailTable(db);
	}
	
	public void createSignViaFacebookTable(SQLiteDatabase db){
		// No key column, so no row is ever replaced; each true call to setSignViaFacebook adds a
		// row.
		db.execSQL("CREATE TABLE IF NOT EXISTS SignViaFacebook (isSignViaFacebook INT);");
	}
	
	
	/**
	 * Stores the Facebook sign-in flag when isSigned is true, otherwise deletes all rows
	 * of the table SignViaFacebook
	 * @return	<code>true</code> if successful, <code>false</code> otherwise
	 */
	public boolean setSignViaFacebook(boolean isSigned){
		 // Opens the shared connection; if it is null, nothing is written and the result is false.
		 SQLiteDatabase db = openWritableDatabase(1);
		if(db!=null){
			ContentValues insert = new ContentValues();
			if(isSigned){
				insert.put("isSignViaFacebook", 1);
				// SignViaFacebook has no _id column and no unique key. The _id argument only
				// matters when the values are empty, which they never are here, and
				// CONFLICT_REPLACE finds nothing to replace, so each call adds a row holding 1.
				db.insertWithOnConflict("SignViaFacebook", "_id",
						insert, SQLiteDatabase.CONFLICT_REPLACE);
			} else {
				// Clearing removes every row, which is how isSignedViaFacebook comes to report
				// false.
				db.execSQL("DELETE FROM SignViaFacebook;");
			}
			
			releaseDatabase(db);
			return true;
		}
		return false;
	}
	
	/**
	 * Reads only the first row. It returns true when that row holds 1, and false when the table is
	 * empty or no connection is available.
	 */
	public boolean isSignedViaFacebook(){
		SQLiteDatabase db = openWritableDatabase(2);
		boolean signed = false;
		if(db==null){
			return false;
		}
		Cursor c = db.rawQuery("SELECT * FROM SignViaFacebook", null);
		if(c!=null){
			if(c.getCount()>0){
				c.moveToFirst();
				if(c.getInt(c.getColumnIndex("isSignViaFacebook"))==1){
					signed = true;
				}
			}
			c.close();
		}
		releaseDatabase(db);
		return signed;
	}

	
	public void createSignViaGoogleTable(SQLiteDatabase db){
		// Same one-column layout as SignViaFacebook, with no key.
		db.execSQL("CREATE TABLE IF NOT EXISTS SignViaGoogle (isSignViaGoogle INT);");
	}
	
	
	/**
	 * Stores the Google sign-in flag when isSigned is true, otherwise deletes all rows
	 * of the table SignViaGoogle
	 * @return	<code>true</code> if successful, <code>false</code> otherwise
	 */
	public boolean setSignViaGoogle(boolean isSigned){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db!=null){
			ContentValues insert = new ContentValues();
			if(isSigned){
				insert.put("isSignViaGoogle", 1);
				// A plain insert, so as with the Facebook table each true call adds one more row;
				// the first row decides what isSignedViaGoogle returns.
				db.insert("SignViaGoogle", "_id",
						insert);
			} else {
				db.execSQL("DELETE FROM SignViaGoogle;");
			}
			
			releaseDatabase(db);
			return true;
		}
		return false;
	}
	
	/**
	 * Same first-row check as isSignedViaFacebook, on the Google table.
	 */
	public boolean isSignedViaGoogle(){
		SQLiteDatabase db = openWritableDatabase(2);
		boolean signed = false;
		if(db==null){
			return false;
		}
		Cursor c = db.rawQuery("SELECT * FROM SignViaGoogle", null);
		if(c!=null){
			if(c.getCount()>0){
				c.moveToFirst();
				if(c.getInt(c.getColumnIndex("isSignViaGoogle"))==1){
					signed = true;
				}
			}
			c.close();
		}
		releaseDatabase(db);
		return signed;
	}


	public void createLoginTable(SQLiteDatabase db){
		// UserName is the primary key, so saving the same name again replaces that row, while a
		// different name adds a second row.
		db.execSQL("CREATE TABLE IF NOT EXISTS Login (UserName VARCHAR PRIMARY KEY, password VARCHAR);");
	}
	
	public boolean saveLogin(String userName, String password){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db!=null){
			ContentValues insert = new ContentValues();
			insert.put("UserName", userName);
			insert.put("password", password);
			// insertWithOnConflict returns the new row id, or -1 on error; any value below 1 is
			// reported as false.
			if(db.insertWithOnConflict("Login", null,
					insert, SQLiteDatabase.CONFLICT_REPLACE)<1){
				return false;
			} else {
				releaseDatabase(db);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Walks every row and overwrites pair each time, so with several stored logins the result is
	 * the last row the cursor yields. It returns null when the table is empty or no connection is
	 * available.
	 */
	public StringPair getLogin(){
		 SQLiteDatabase db = openWritableDatabase(2);
		 if(db==null){
			 return null;
		 }
		Cursor c = db.rawQuery("SELECT * FROM Login ", null);
		StringPair pair = null;
		if(c!=null){
			if(c.getCount()>0){
				c.moveToFirst();
				while (!c.isAfterLast()){  
					String username = c.getString(c.getColumnIndex("UserName"));
					String password = c.getString(c.getColumnIndex("password"));
					pair = new StringPair(username,password);
					c.moveToNext();
				}
			} 
			c.close();
		}
		releaseDatabase(db);
		return pair;
	}
	
	public void createUserDataTable(SQLiteDatabase db){
		// UserId is the primary key. The other columns mirror UserProfile fields under different
		// names: DealCity holds sortOrder, address holds street, bcity holds location, bic holds
		// bicCode and isProfileBonus holds profileBonus.
		db.execSQL("CREATE TABLE IF NOT EXISTS UserData (UserName VARCHAR, UniqueCode VARCHAR, DealCity INT, UserId INT PRIMARY KEY , Email VARCHAR , FName VARCHAR, LName VARCHAR, postcode VARCHAR , lastPurchaseDate VARCHAR, groupId INT, city VARCHAR , dateofbirth VARCHAR, Avatar VARCHAR , Gender VARCHAR , Saldo FLOAT , IsSigned INT, registerKey VARCHAR, houseNumber VARCHAR, suffix VARCHAR, address VARCHAR , phone VARCHAR , accountTitle VARCHAR , accountNumber VARCHAR, blockNotificationStart VARCHAR, blockNotificationTo VARCHAR, allowCashmail INT, allowTopDeals INT, bic VARCHAR , bcity VARCHAR, isProfileBonus INT, Dob_Set INT, isTestimonial VARCHAR, allowMonthlyCashmail INT);");
	}
	
	/**
	 * Always returns a UserProfile. With no connection or no signed row it is the freshly built
	 * default object. Only rows with IsSigned=1 are read; if several match, each one overwrites
	 * the fields set by the one before, so the last row wins.
	 */
	public UserProfile getSignedUser(){
		SQLiteDatabase db = openWritableDatabase(2);
		UserProfile user = new UserProfile();
		if(db!=null){
			Cursor c = db.rawQuery("SELECT * FROM UserData WHERE IsSigned=1", null);
			if(c!=null){
				if(c.getCount()>0){
					
					c.moveToFirst();
					while (!c.isAfterLast()){  
						user.setUserName(c.getString(c.getColumnIndex("UserName")));
						user.setLoginToken(c.getString(c.getColumnIndex("UniqueCode")));
						user.setUserId(c.getInt(c.getColumnIndex("UserId")));
						user.setEmail(c.getString(c.getColumnIndex("Email")));
						user.setFirstName(c.getString(c.getColumnIndex("FName")));
						user.setLastName(c.getString(c.getColumnIndex("LName")));
						user.setAvatar(c.getString(c.getColumnIndex("Avatar")));
						user.setGender(c.getString(c.getColumnIndex("Gender")));
						user.houseNumber = c.getString(c.getColumnIndex("houseNumber"));
						user.suffix = c.getString(c.getColumnIndex("suffix"));
						user.street = c.getString(c.getColumnIndex("address"));
						user.city = c.getString(c.getColumnIndex("city"));
						user.dateOfBirth = c.getString(c.getColumnIndex("dateofbirth"));
						user.phone = c.getString(c.getColumnIndex("phone"));
						user.postCode = c.getString(c.getColumnIndex("postcode"));
						user.lastPurchaseDate = c.getString(c.getColumnIndex("lastPurchaseDate"));
						user.groupId = c.getInt(c.getColumnIndex("groupId"));
						
						user.accountNumber = c.getString(c.getColumnIndex("accountNumber"));
						user.accountTitle = c.getString(c.getColumnIndex("accountTitle"));
						// Column-to-field pairs here must match those in saveUser, or a save
						// followed by a read would move values between fields.
						user.sortOrder = c.getInt(c.getColumnIndex("DealCity"));
						user.blockNotificationStart = c.getString(c.getColumnIndex("blockNotificationStart"));
						user.blockNotificationTo = c.getString(c.getColumnIndex("blockNotificationTo"));
						user.allowCashmail = c.getInt(c.getColumnIndex("allowCashmail"));
						user.allowTopOffers = c.getInt(c.getColumnIndex("allowTopDeals"));
						user.profileBonus = c.getInt(c.getColumnIndex("isProfileBonus"));
						user.bicCode = c.getString(c.getColumnIndex("bic"));
						user.location = c.getString(c.getColumnIndex("bcity"));
						// Saldo is the balance that updateSaldo changes for every row.
						user.setBalance(c.getFloat(c.getColumnIndex("Saldo")));
						user.setActiveFlag(c.getInt(c.getColumnIndex("IsSigned")));
						user.setRegisterKey(c.getString(c.getColumnIndex("registerKey")));
						user.setDobSet(c.getInt(c.getColumnIndex("Dob_Set")));
						user.setTestimonial(c.getString(c.getColumnIndex("isTestimonial")));
						user.monthlyAccountAllowed = c.getInt(c.getColumnIndex("allowMonthlyCashmail"));
						c.moveToNext();
					}
				} 
				c.close();
			}
			releaseDatabase(db);
		}
		
		return user;
	}
	
	/**
	 * Marks every stored user as signed out, then inserts or replaces the given user
	 * @param user
	 * @return	<code>true</code> if the row was written, <code>false</code> otherwise
	 */
	public boolean saveUser(UserProfile user){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db!=null){
			// Sets IsSigned to 0 on every stored user first. After the insert, only the saved row
			// can carry the signed flag, and only if user.activeFlag is 1. clearUserSignedIn opens
			// the same shared connection again.
			clearUserSignedIn();
			ContentValues insert = new ContentValues();
			insert.put("UserName", user.getUserName());
			insert.put("UniqueCode", user.getLoginToken());
			insert.put("UserId", user.getUserId());
			insert.put("Email", user.getEmail());
			insert.put("FName", user.getFirstName());
			insert.put("LName", user.getLastName());
			insert.put("Avatar", user.getAvatar());
			insert.put("Gender", user.getGender());
			insert.put("Saldo", user.getBalance());
			insert.put("IsSigned", user.activeFlag);
			insert.put("registerKey", user.getRegisterKey());
			insert.put("houseNumber", user.houseNumber);
			insert.put("suffix", user.suffix);
			insert.put("address", user.street);
			insert.put("phone", user.phone);
			insert.put("postcode", user.postCode);
			insert.put("lastPurchaseDate", user.lastPurchaseDate);
			insert.put("groupId", user.groupId);
			insert.put("city", user.city);
			insert.put("dateofbirth", user.dateOfBirth);
			insert.put("accountNumber", user.accountNumber);
			insert.put("accountTitle", user.accountTitle);
			insert.put("bcity", user.location);
			insert.put("bic", user.bicCode);
			insert.put("DealCity", user.sortOrder);
			insert.put("blockNotificationStart", user.blockNotificationStart);
			insert.put("blockNotificationTo", user.blockNotificationTo);
			insert.put("allowCashmail", user.allowCashmail);
			insert.put("allowTopDeals", user.allowTopOffers);
			insert.put("allowMonthlyCashmail", user.monthlyAccountAllowed);
			insert.put("isProfileBonus", user.profileBonus);
			insert.put("Dob_Set", user.getDobSet());
			insert.put("isTestimonial", user.getTestimonial());
		
			// UserId is the primary key, so an existing row for this id is deleted and replaced by
			// a row holding every column put above. The _id argument applies only to empty values,
			// and this row is never empty.
			if(db.insertWithOnConflict("UserData", "_id",
					insert, SQLiteDatabase.CONFLICT_REPLACE)<1){
				return false;
			} else {
				releaseDatabase(db);
				return true;
			}
		}
		return false;
	}
	
	public boolean clearUserSignedIn(){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		
		// No WHERE clause: every row, signed in or not, gets IsSigned=0.
		db.execSQL("UPDATE UserData SET IsSigned=0");
		releaseDatabase(db);
		return true;
	}
	
	public boolean updateSaldo(float saldo){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		
		// The float is written into the SQL text; 12.5f gives SET Saldo=12.5. With no WHERE
		// clause, every UserData row receives the value.
		db.execSQL("UPDATE UserData SET Saldo=" + saldo);
		releaseDatabase(db);
		return true;
	}
	
	/**
	 * Writes the editable profile, address, bank and notification fields to every UserData row,
	 * since the update has no WHERE clause. Name, email, avatar, balance and sign-in columns are
	 * left alone. The result is true whenever a connection was obtained, whatever number of rows
	 * changed.
	 */
	public boolean updateUserProfile(UserProfile user){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		ContentValues update = new ContentValues();
		try{
			update.put("houseNumber", user.houseNumber);
			update.put("suffix", user.suffix);
			update.put("address", user.street);
			update.put("phone", user.phone);
			update.put("postcode", user.postCode);
			update.put("lastPurchaseDate", user.lastPurchaseDate);
			update.put("groupId", user.groupId);
			update.put("city", user.city);
			update.put("dateofbirth", user.dateOfBirth);
			
			update.put("accountNumber", user.accountNumber);
			update.put("accountTitle", user.accountTitle);
			
			update.put("blockNotificationStart", user.blockNotificationStart);
			update.put("blockNotificationTo", user.blockNotificationTo);
			update.put("allowCashmail", user.allowCashmail);
			update.put("allowTopDeals", user.allowTopOffers);
			update.put("allowMonthlyCashmail", user.monthlyAccountAllowed);
			update.put("isTestimonial", user.getTestimonial());		
		} catch (Exception e){
			e.printStackTrace();
		}
		db.update("UserData", update, null, null);
		releaseDatabase(db);
		return true;
	}
	
	
	/**
	 * Sets Avatar on all rows. On an empty table nothing changes, but the result is still true.
	 */
	public boolean updateAvatar(String  avatar){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		ContentValues update = new ContentValues();
		try{
			update.put("Avatar", avatar);			
		} catch (Exception e){
			e.printStackTrace();
		}
		db.update("UserData", update, null, null);
		releaseDatabase(db);
		return true;
	}
	
	/**
	 * Stores bic and bcity next to the account fields; getSignedUser reads them back into bicCode
	 * and location.
	 */
	public boolean updateBankDetails(String accountNumber,String accountTitle, String bic, String bcity){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		ContentValues update = new ContentValues();
		try{
			update.put("accountNumber", accountNumber);
			update.put("accountTitle", accountTitle);
			update.put("bic", bic);
			update.put("bcity", bcity);
		} catch (Exception e){
			e.printStackTrace();
		}
		
		db.update("UserData", update, null, null);
		releaseDatabase(db);
		return true;
	}
	
	/**
	 * The parameters come in the order end time, then start time, the reverse of the two puts
	 * below, so callers must pass them in that order.
	 */
	public boolean updateNotificationBlock(String blockNotificationTo, String blockNotificationStart){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		ContentValues update = new ContentValues();
		update.put("blockNotificationStart", blockNotificationStart);
		update.put("blockNotificationTo", blockNotificationTo);
		db.update("UserData", update, null, null);
		releaseDatabase(db);
		return true;
	}
	
	/**
	 * isTestimonial is a VARCHAR column, so the flag is stored as the given text, and
	 * getSignedUser returns it as a String.
	 */
	public boolean updateTestimonialFlag(String flag){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		ContentValues update = new ContentValues();
		try{
			update.put("isTestimonial", flag);
		} catch (Exception e){
			e.printStackTrace();
		}
		
		db.update("UserData", update, null, null);
		releaseDatabase(db);
		return true;
	}
	
	/**
	 * Updates the personal fields of every UserData row; the code argument goes to the postcode
	 * column.
	 */
	public boolean updateUserData(String fname, String lname, String housenumber, String suffix, String address, String dateOfbirth, String city, String code, String phone, String gender){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		ContentValues update = new ContentValues();
		update.put("FName", fname);
		update.put("LName", lname);
		update.put("houseNumber", housenumber);
		update.put("suffix", suffix);
		update.put("address", address);
		update.put("dateofbirth", dateOfbirth);
		update.put("city", city);
		update.put("postcode", code);
		update.put("phone", phone);
		update.put("Gender", gender);
		
		db.update("UserData", update, null, null);
		releaseDatabase(db);
		return true;
	}
	
	
	public void createLoginMediumTable(SQLiteDatabase db){
		// One-column table for the chosen login medium. saveLoginMedium keeps it to a single row
		// as long as the stored value is not null.
		db.execSQL("CREATE TABLE IF NOT EXISTS loginMedium (option VARCHAR);");
	}
	
	public boolean saveLoginMedium(String option){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db!=null){
			// Reads the current value first. A null result, from an empty table, leads to an
			// insert; any other value leads to an update of all rows. A stored row whose option is
			// null also reads as null, so another row would be inserted.
			String currentMedium = getLoginMedium();
			ContentValues insert = new ContentValues();
			insert.put("option", option);
			if(currentMedium==null){
				db.insert("loginMedium", null, insert);
			} else {
				db.update("loginMedium", insert, null, null);
			}
			releaseDatabase(db);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the option text of the first row, or null when the table is empty or no connection
	 * is available.
	 */
	public String getLoginMedium(){
		SQLiteDatabase db = openWritableDatabase(2);
		if(db!=null){
			Cursor c = db.rawQuery("SELECT * FROM loginMedium", null);
			if(c!=null){
				if(c.getCount()>0){
					c.moveToFirst();
					return c.getString(c.getColumnIndex("option"));
				} 
				c.close();
				releaseDatabase(db);
			}
		}
		return null;
	}
	
	
	public void createFacebookTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS Facebook(username VARCHAR);");
	}
	
	/**
	 * The loop body returns on its first pass, so only the first row's username is read. The
	 * result is null for an empty table or a missing connection.
	 */
	public String getFacebookUsername(){
		SQLiteDatabase db = openWritableDatabase(2);
		if(db!=null){
			Cursor c = db.rawQuery("SELECT * FROM Facebook", null);
			if(c!=null){
				if(c.getCount()>0){
					c.moveToFirst();
					while (!c.isAfterLast()){  
						String username = c.getString(c.getColumnIndex("username"));
						c.close();
						releaseDatabase(db);
						return username;
					}
				} 
				c.close();
			}
			releaseDatabase(db);
		}
		return null;
	}
	
	public void saveFacebookUsername(String username){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db!=null){
			ContentValues insert = new ContentValues();
			insert.put("username", username);
			// Facebook has no key, so the insert always adds a row. The update right after sets
			// every row, old and new, to the same username, so a first-row read sees the new
			// value.
			db.insertWithOnConflict("Facebook", "_id",
					insert, SQLiteDatabase.CONFLICT_REPLACE);
			db.update("Facebook", insert, null, null);
			releaseDatabase(db);
		}
	}
	
	/**
	 * Only updates existing rows; on an empty table nothing is stored, so saveFacebookUsername is
	 * needed for the first value.
	 */
	public void updateFacebookUsername(String username){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db!=null){
			ContentValues insert = new ContentValues();
			insert.put("username", username);
			db.update("Facebook", insert, null, null);
			releaseDatabase(db);
		}
	}
	
	public void createTwitterTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS Twitter(username VARCHAR);");
	}
	
	/**
	 * Returns the first row's username, just as getFacebookUsername does.
	 */
	public String getTwitterUsername(){
		SQLiteDatabase db = openWritableDatabase(2);
		if(db!=null){
			Cursor c = db.rawQuery("SELECT * FROM Twitter", null);
			if(c!=null){
				if(c.getCount()>0){
					c.moveToFirst();
					while (!c.isAfterLast()){  
						String username = c.getString(c.getColumnIndex("username"));
						releaseDatabase(db);
						return username;
					}
				} 
				c.close();
			}
			releaseDatabase(db);
		}
		return null;
	}
	
	public void saveTwitterUsername(String username){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db!=null){
			ContentValues insert = new ContentValues();
			insert.put("username", username);
			// Adds a row and then sets every row to this username, the same two steps as
			// saveFacebookUsername.
			db.insertWithOnConflict("Twitter", "_id",
					insert, SQLiteDatabase.CONFLICT_REPLACE);
			db.update("Twitter", insert, null, null);
			releaseDatabase(db);
		}
	}
	
	public void updateTwitterUsername(String username){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db!=null){
			ContentValues insert = new ContentValues();
			insert.put("username", username);
			db.update("Twitter", insert, null, null);
			releaseDatabase(db);
		}
	}
	
	public void createGooglePlusTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS GooglePlus(username VARCHAR);");
	}
	
	/**
	 * Same first-row read as the other social tables, on GooglePlus.
	 */
	public String getGooglePlusUsername(){
		SQLiteDatabase db = openWritableDatabase(2);
		if(db!=null){
			Cursor c = db.rawQuery("SELECT * FROM GooglePlus", null);
			if(c!=null){
				if(c.getCount()>0){
					c.moveToFirst();
					while (!c.isAfterLast()){  
						String username = c.getString(c.getColumnIndex("username"));
						releaseDatabase(db);
						return username;
					}
				} 
				c.close();
			}
			releaseDatabase(db);
		}
		return null;
	}
	
	public void saveGooglePlusUsername(String username){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db!=null){
			ContentValues insert = new ContentValues();
			insert.put("username", username);
			// Insert followed by an update of all rows, as with Facebook and Twitter. No separate
			// update method exists for this table.
			db.insertWithOnConflict("GooglePlus", "_id",
					insert, SQLiteDatabase.CONFLICT_REPLACE);
			db.update("GooglePlus", insert, null, null);
			releaseDatabase(db);
		}
	}
	
	public void createShopListTable(SQLiteDatabase db){
		// The key column's declared type is 'long auto increment'. That is not INTEGER PRIMARY
		// KEY, so it is not SQLite's rowid alias and is not numbered automatically; the savers
		// never put a value into it. Urlkey is also not written by the savers.
		db.execSQL("CREATE TABLE IF NOT EXISTS ShopList (shopid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
	}
	/**
	 * Replaces the cached shop list. The delete runs only for a non-empty list, so an empty list
	 * leaves the previous rows in place. It also runs before beginTransaction, so it commits on
	 * its own even if a later insert throws. A failed row's -1 from insertWithOnConflict does not
	 * change the true result.
	 */
	public boolean saveShopList(ArrayList<Store2> slist){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		} else {
			if(slist.size()>0){
				db.delete("ShopList", null, null);
			}
			// The inserts share one transaction, so the whole list commits together.
			// endTransaction in finally rolls them back unless setTransactionSuccessful was
			// reached.
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					Store2 store = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("Name", store.name);
					insert.put("CashBack", store.cashBack);
					insert.put("CashBackType", store.cashbackType);
					insert.put("CurrencySymbol", store.currencySymbol);
					insert.put("ImageURL", store.imageUrl);
					insert.put("ShortDSC", store.shortDesc);
					// StoreId receives referenceId and dateUpdated receives dateCreated; the
					// ordered readers map both back the same way.
					insert.put("StoreId", store.referenceId);
					insert.put("StoreLinkUser", store.storeLink);
					insert.put("rating", store.rating);
					insert.put("dateUpdated", store.dateCreated);
					db.insertWithOnConflict("ShopList", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		} 
	}
	
	
	public void createNewShopListTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS NewShopList (newshopid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
	}
	/**
	 * Same replace-if-non-empty pattern and column mapping as saveShopList, written into
	 * NewShopList.
	 */
	public boolean saveNewShops(ArrayList<Store2> slist){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		} else {
			if(slist.size()>0){
				db.delete("NewShopList", null, null);
			}
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					Store2 store = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("Name", store.name);
					insert.put("CashBack", store.cashBack);
					insert.put("CashBackType", store.cashbackType);
					insert.put("CurrencySymbol", store.currencySymbol);
					insert.put("ImageURL", store.imageUrl);
					insert.put("ShortDSC", store.shortDesc);
					insert.put("StoreId", store.referenceId);
					insert.put("StoreLinkUser", store.storeLink);
					insert.put("rating", store.rating);
					insert.put("dateUpdated", store.dateCreated);
					db.insertWithOnConflict("NewShopList", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		} 
	}
	
	public void createPopulaireShopsTable(SQLiteDatabase db){
		// Same columns as ShopList, plus userId, which the ordered readers can filter on.
		db.execSQL("CREATE TABLE IF NOT EXISTS PopulaireShops (populaireid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR, userId INT);");
	}
	/**
	 * Same pattern as saveShopList, into PopulaireShops; the userId column is not among the values
	 * put.
	 */
	public boolean savePopulaireShops(ArrayList<Store2> slist){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		} else {
			if(slist.size()>0){
				db.delete("PopulaireShops", null, null);
			}
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					Store2 store = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("Name", store.name);
					insert.put("CashBack", store.cashBack);
					insert.put("CashBackType", store.cashbackType);
					insert.put("CurrencySymbol", store.currencySymbol);
					insert.put("ImageURL", store.imageUrl);
					insert.put("ShortDSC", store.shortDesc);
					insert.put("StoreId", store.referenceId);
					insert.put("StoreLinkUser", store.storeLink);
					insert.put("rating", store.rating);
					insert.put("dateUpdated", store.dateCreated);
					db.insertWithOnConflict("PopulaireShops", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		} 
	}
	
	public void createExclusiveShopsTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS ExclusiveShops (exclusiveshopid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
	}
	/**
	 * Same pattern as saveShopList, into ExclusiveShops.
	 */
	public boolean saveExclusiveShops(ArrayList<Store2> slist){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		} else {
			if(slist.size()>0){
				db.delete("ExclusiveShops", null, null);
			}
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					Store2 store = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("Name", store.name);
					insert.put("CashBack", store.cashBack);
					insert.put("CashBackType", store.cashbackType);
					insert.put("CurrencySymbol", store.currencySymbol);
					insert.put("ImageURL", store.imageUrl);
					insert.put("ShortDSC", store.shortDesc);
					insert.put("StoreId", store.referenceId);
					insert.put("StoreLinkUser", store.storeLink);
					insert.put("rating", store.rating);
					insert.put("dateUpdated", store.dateCreated);
					db.insertWithOnConflict("ExclusiveShops", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		} 
	}
	
	public void createFavouriteListTable(SQLiteDatabase db){
		// Holds the favourites of any number of users. The userId column lets saveFavouriteShops
		// replace one user's list without touching another's, and the ordered readers with
		// filterByUser read them back per user.
		db.execSQL("CREATE TABLE IF NOT EXISTS FavouriteList (favid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR, userId INT);");
	}
	public boolean saveFavouriteShops(ArrayList<Store2> slist,int userId){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		} else {
			
			// Unlike the other shop savers, this delete always runs, so an empty list clears that
			// user's favourites. The int becomes a String through "" + userId, since whereArgs
			// must be strings.
			db.delete("FavouriteList", "userId=?",
					new String[]{"" + userId});
			
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					Store2 store = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("Name", store.name);
					insert.put("CashBack", store.cashBack);
					insert.put("CashBackType", store.cashbackType);
					insert.put("CurrencySymbol", store.currencySymbol);
					insert.put("ImageURL", store.imageUrl);
					insert.put("ShortDSC", store.shortDesc);
					insert.put("StoreId", store.referenceId);
					insert.put("StoreLinkUser", store.storeLink);
					insert.put("rating", store.rating);
					insert.put("dateUpdated", store.dateCreated);
					insert.put("userId", userId);
					db.insertWithOnConflict("FavouriteList", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		} 
	}
	
	public void createCategoriesOfShopsTable(SQLiteDatabase db){
		// onUpgrade also drops this table for files older than version 7; this statement then
		// recreates it empty.
		db.execSQL("CREATE TABLE IF NOT EXISTS CategoriesOfShops (categoryId int PRIMARY KEY , name VARCHAR ,  parentId INT , url VARCHAR, imageUrl VARCHAR);");
	}
	
	public void createCategoriesOfAppDownloadTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS CategoriesOfAppDownload (categoryId int PRIMARY KEY , name VARCHAR ,  parentId INT , url VARCHAR, imageUrl VARCHAR);");
	}
	
	public void createShopsOfCategoriesTable(SQLiteDatabase db){
		// categoryId groups the rows, so saveShopsOfCategories can replace one category at a time.
		db.execSQL("CREATE TABLE IF NOT EXISTS ShopsOfCategories (categoryId INT, newshopid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
	}
	public boolean saveShopsOfCategories(ArrayList<Store2> slist,int categoryId){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		} else {
			// Deletes only that category's rows, and only when the new list is non-empty; other
			// categories stay cached.
			if(slist.size()>0){
				db.delete("ShopsOfCategories", "categoryId=?",
						new String[]{"" + categoryId});
			}
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					Store2 store = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("categoryId", categoryId);
					insert.put("Name", store.name);
					insert.put("CashBack", store.cashBack);
					insert.put("CashBackType", store.cashbackType);
					insert.put("CurrencySymbol", store.currencySymbol);
					insert.put("ImageURL", store.imageUrl);
					insert.put("ShortDSC", store.shortDesc);
					insert.put("StoreId", store.referenceId);
					insert.put("StoreLinkUser", store.storeLink);
					insert.put("rating", store.rating);
					insert.put("dateUpdated", store.dateCreated);
					db.insertWithOnConflict("ShopsOfCategories", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		} 
	}
	
	
	public void createShopsOfAppDownloadTable(SQLiteDatabase db){
		// Same layout as ShopsOfCategories. The ordered readers filter it by categoryId, using
		// their id argument.
		db.execSQL("CREATE TABLE IF NOT EXISTS ShopsOfAppDownload (categoryId INT, newshopid long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
	}
	
	
	public void createZoekShopListTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS ZoekShopList (zshopId long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT , CashBackType VARCHAR  , CurrencySymbol VARCHAR , ImageURL VARCHAR, ShortDSC VARCHAR , StoreId INT,Urlkey VARCHAR, StoreLinkUser VARCHAR, rating FLOAT , dateUpdated VARCHAR);");
	}
	
	public void createDealsBannerTable(SQLiteDatabase db){
		// Cached deal banners. bannerId and storeId come from each Banner, while the Id key is not
		// set by saveDealsBanners.
		db.execSQL("CREATE TABLE IF NOT EXISTS DealsBanner (Id long auto increment PRIMARY KEY, imageUrl VARCHAR, storeId INT, bannerId INT, linkUrl VARCHAR);");
	}
	/**
	 * Takes app.offers.Banner, the Banner imported at the top, not the app.model.Banner used by
	 * saveTopCampaignDeals. The table is replaced only when the list is non-empty.
	 */
	public boolean saveDealsBanners(ArrayList<Banner> slist){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		} else {
			if(slist.size()>0){
				db.delete("DealsBanner", null, null);
			}
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					Banner banner = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("imageUrl", banner.imageUrl);
					insert.put("storeId", banner.storeId);
					insert.put("linkUrl", banner.linkUrl);
					insert.put("bannerId", banner.bannerId);
					db.insertWithOnConflict("DealsBanner", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		} 
	}
	
	
	/**
	 * Empties the account-specific tables listed below, each delete committing on its own. Login,
	 * UserData, the sign-in and social tables, loginMedium, the cashmail lists, the favourites and
	 * the shop and deal caches are left as they are.
	 */
	public boolean clearAllTables(){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db == null){
			return false;
		}
		
		db.delete("BankHistory", null, null);
		db.delete("CadeausHistory", null, null);
		db.delete("CadeausHistoryDetails", null, null);
		db.delete("cashbackDetailsNormal", null, null);
		db.delete("cashbackDetailsStore", null, null);
		db.delete("cashbackDetailsReward", null, null);
		db.delete("cashbackDetailsRefferel", null, null);
		db.delete("cashbackDetailsOthers", null, null);
		db.delete("helpTickets", null, null);
		db.delete("CompetitionList", null, null);
		db.delete("UserCashback", null, null);
		db.delete("UserBingoInfo", null, null);
		db.delete("BingoCardDetail", null, null);
		// The name must keep the spelling used in createBingoIterationTable, or the delete fails
		// with no such table.
		db.delete("BingoSpecifcIteration", null, null);
		releaseDatabase(db);
		return true;
	}
	
	
	/**
	 * Reads a shop table into a PagedList, with rows whose CashBackType is currency put before
	 * those whose type is percent, each group sorted by CashBack descending. Rows with any other
	 * type are left out. tableName goes into the SQL text as it is, so it must name a table with
	 * the shop columns.
	 */
	public PagedList<Store2> getOrderedShopsCurrencyFirst(String tableName, boolean filterByUser, int userId){
		PagedList<Store2> shopPagedList = new PagedList<Store2>();
		// The status starts as the error value and stays so when no connection is available;
		// DATABASE_EMPTY or SUCCESS replaces it once a cursor is read.
		shopPagedList.pagination = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
		SQLiteDatabase db = openWritableDatabase(2);
		if(db!=null){
			Cursor c;
			// For ShopsOfAppDownload the id filters by category, otherwise by user when requested
			if(tableName.equalsIgnoreCase("ShopsOfAppDownload")){
				// LIKE with no wildcard compares the text forms, so an id of 12 matches a stored
				// 12 but not 112. In SQLite, LIKE 'currency' also matches the word in any letter
				// case.
				c = db.rawQuery("SELECT * FROM (SELECT * FROM " + tableName
						+ " WHERE CashBackType LIKE 'currency' AND categoryId LIKE " + userId
						+ " ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + tableName
						+ " WHERE CashBackType LIKE 'percent' AND categoryId LIKE " + userId
						+ " ORDER BY CashBack DESC) AS b", null);
			} else if(filterByUser){
				// filterByUser needs a table with a userId column, such as FavouriteList or
				// PopulaireShops; on other tables SQLite rejects the query and rawQuery throws.
				c = db.rawQuery("SELECT * FROM (SELECT * FROM " + tableName
						+ " WHERE CashBackType LIKE 'currency' AND userId LIKE " + userId
						+ " ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + tableName
						+ " WHERE CashBackType LIKE 'percent' AND userId LIKE " + userId + " ORDER BY CashBack DESC) AS b",
						null);
			} else {
				// Worked example: rows A (currency, 5), B (percent, 10) and C (currency, 8) come
				// back as C, A, B; getOrderedShopsPercentFirst returns B, C, A.
				c = db.rawQuery("SELECT * FROM (SELECT * FROM " + tableName
						+ " WHERE CashBackType LIKE 'currency' ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM "
						+ tableName + " WHERE CashBackType LIKE 'percent' ORDER BY CashBack DESC) AS b", null);
			}

			if(c!=null){
				if(c.getCount()>0){
					c.moveToFirst();
					while (!c.isAfterLast()){  
						Store2 store = new Store2();
						store.name = c.getString(c.getColumnIndex("Name"));
						store.cashBack = c.getFloat(c.getColumnIndex("CashBack"));
						store.cashbackType = c.getString(c.getColumnIndex("CashBackType"));
						store.currencySymbol = c.getString(c.getColumnIndex("CurrencySymbol"));
						store.imageUrl = c.getString(c.getColumnIndex("ImageURL"));
						store.shortDesc = c.getString(c.getColumnIndex("ShortDSC"));
						store.referenceId = c.getInt(c.getColumnIndex("StoreId"));
						store.storeLink = c.getString(c.getColumnIndex("StoreLinkUser"));
						store.dateCreated = c.getString(c.getColumnIndex("dateUpdated"));
						try {
							// dateUpdated text is parsed with the Store2's own dateFormat. A null
							// or unparseable value falls back to the current time, so date is set
							// on every returned store.
							store.date = store.dateFormat.parse(store.dateCreated);
						} catch (Exception e) {
							store.date = new Date();
						}
						store.rating = c.getFloat(c.getColumnIndex("rating"));
						shopPagedList.add(store);
						c.moveToNext();
					}
					if(shopPagedList.size()>0){
						shopPagedList.pagination = ResultStatus.SUCCESS;
					}
				} else {
					// A query that matches nothing, including a table holding only other
					// CashBackType values, is reported as DATABASE_EMPTY rather than as an error.
					shopPagedList.pagination = ResultStatus.DATABASE_EMPTY;
				}
				c.close();
			}
			releaseDatabase(db);
		}
		return shopPagedList;
	}
	
	/**
	 * Same as getOrderedShopsCurrencyFirst with the two CashBackType groups swapped: percent rows
	 * first, then currency rows, each sorted by CashBack descending. The filters, statuses and row
	 * mapping are the same.
	 */
	public PagedList<Store2> getOrderedShopsPercentFirst(String tableName, boolean filterByUser, int userId){
		PagedList<Store2> shopPagedList = new PagedList<Store2>();
		shopPagedList.pagination = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
		SQLiteDatabase db = openWritableDatabase(2);
		if(db!=null){
			Cursor c;
			// For ShopsOfAppDownload the id filters by category, otherwise by user when requested
			if(tableName.equalsIgnoreCase("ShopsOfAppDownload")){
				// Same category and user LIKE comparisons as the currency-first version; only the
				// order of the two subqueries differs.
				c = db.rawQuery("SELECT * FROM (SELECT * FROM " + tableName
						+ " WHERE CashBackType LIKE 'percent' AND categoryId LIKE " + userId
						+ " ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + tableName
						+ " WHERE CashBackType LIKE 'currency' AND categoryId LIKE " + userId
						+ " ORDER BY CashBack DESC) AS b", null);
			} else if(filterByUser){
				c = db.rawQuery("SELECT * FROM (SELECT * FROM " + tableName
						+ " WHERE CashBackType LIKE 'percent' AND userId LIKE " + userId
						+ " ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM " + tableName
						+ " WHERE CashBackType LIKE 'currency' AND userId LIKE " + userId + " ORDER BY CashBack DESC) AS b",
						null);
			} else {
				c = db.rawQuery("SELECT * FROM (SELECT * FROM " + tableName
						+ " WHERE CashBackType LIKE 'percent' ORDER BY CashBack DESC) AS a UNION ALL  SELECT * FROM (SELECT * FROM "
						+ tableName + " WHERE CashBackType LIKE 'currency' ORDER BY CashBack DESC) AS b", null);
			}

			if(c!=null){
				if(c.getCount()>0){
					c.moveToFirst();
					while (!c.isAfterLast()){  
						Store2 store = new Store2();
						store.name = c.getString(c.getColumnIndex("Name"));
						store.cashBack = c.getFloat(c.getColumnIndex("CashBack"));
						store.cashbackType = c.getString(c.getColumnIndex("CashBackType"));
						store.currencySymbol = c.getString(c.getColumnIndex("CurrencySymbol"));
						store.imageUrl = c.getString(c.getColumnIndex("ImageURL"));
						store.shortDesc = c.getString(c.getColumnIndex("ShortDSC"));
						store.referenceId = c.getInt(c.getColumnIndex("StoreId"));
						store.storeLink = c.getString(c.getColumnIndex("StoreLinkUser"));
						store.dateCreated = c.getString(c.getColumnIndex("dateUpdated"));
						try {
							store.date = store.dateFormat.parse(store.dateCreated);
						} catch (Exception e) {
							store.date = new Date();
						}
						store.rating = c.getFloat(c.getColumnIndex("rating"));
						shopPagedList.add(store);
						c.moveToNext();
					}
					if(shopPagedList.size()>0){
						shopPagedList.pagination = ResultStatus.SUCCESS;
					}
				} else {
					shopPagedList.pagination = ResultStatus.DATABASE_EMPTY;
				}
				c.close();
			}
			releaseDatabase(db);
		}
		return shopPagedList;
	}

	public void createDealsDetailTable(SQLiteDatabase db){
		// onUpgrade adds isSocial and voucherType to files created before those columns existed.
		db.execSQL("CREATE TABLE IF NOT EXISTS DealsDetail (dealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, rating FLOAT, isSocial INT ,voucherType VARCHAR);");
	}
	/**
	 * Replaces the DealsDetail cache through clearDeals when the list is non-empty, then inserts
	 * each offer in one transaction; an empty list keeps the old rows.
	 */
	public boolean saveDealsDetail(ArrayList<StoreOffer> slist){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		} else {
			if(slist.size()>0){
				clearDeals(db);
			}
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					StoreOffer offer = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("Name", offer.name);
					insert.put("CashBack", offer.cashBack);
					insert.put("CashBackType", offer.cashbackType);
					insert.put("CurrencySymbol", offer.currencySymbol);
					insert.put("DSC", offer.description);
					insert.put("ImageURL", offer.imageUrl);
					insert.put("NewPrice", offer.productPrice);
					insert.put("OldPrice", offer.productOldPrice);
					insert.put("StoreId", offer.referenceId);
					// Several columns hold fields with other names: urlKey gets label, Title gets
					// productName, expiryDate gets couponCode, addCode gets details3 and rating
					// gets rating6. The other deal savers use the same mapping.
					insert.put("urlKey", offer.label);
					insert.put("StoreLinkUser", offer.storeLink);
					insert.put("Title", offer.productName);
					insert.put("dateCreated", offer.dateCreated);
					insert.put("expiryDate", offer.couponCode);
					insert.put("addCode", offer.details3);
					insert.put("rating", offer.rating6);
					insert.put("isSocial", offer.isSocial);
					insert.put("voucherType", offer.voucherType);
					db.insertWithOnConflict("DealsDetail", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		} 
	}
	
	
	public void createNewDealsDetailTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS NewDealsDetail (newdealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, rating FLOAT, isSocial INT, voucherType VARCHAR);");
	}
	/**
	 * Same pattern and mapping as saveDealsDetail, except that it deletes NewDealsDetail directly.
	 */
	public boolean saveNewDealsDetail(ArrayList<StoreOffer> slist){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		} else {
			if(slist.size()>0){
				db.delete("NewDealsDetail", null, null);
			}
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					StoreOffer offer = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("Name", offer.name);
					insert.put("CashBack", offer.cashBack);
					insert.put("CashBackType", offer.cashbackType);
					insert.put("CurrencySymbol", offer.currencySymbol);
					insert.put("DSC", offer.description);
					insert.put("ImageURL", offer.imageUrl);
					insert.put("NewPrice", offer.productPrice);
					insert.put("OldPrice", offer.productOldPrice);
					insert.put("StoreId", offer.referenceId);
					insert.put("urlKey", offer.label);
					insert.put("StoreLinkUser", offer.storeLink);
					insert.put("Title", offer.productName);
					insert.put("dateCreated", offer.dateCreated);
					insert.put("expiryDate", offer.couponCode);
					insert.put("addCode", offer.details3);
					insert.put("rating", offer.rating6);
					insert.put("isSocial", offer.isSocial);
					insert.put("voucherType", offer.voucherType);
					db.insertWithOnConflict("NewDealsDetail", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		} 
	}
	
	/**
	 * Uses the caller's connection instead of opening one, so saveDealsDetail can call it with the
	 * connection it already holds.
	 */
	public void clearDeals(SQLiteDatabase db){
		db.delete("DealsDetail", null, null);
	}
	
	
	public void createLastChanceDealTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS LastChanceDeal (lcdealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, rating FLOAT, isSocial INT, voucherType VARCHAR);");
	}
	/**
	 * Same pattern and mapping as saveDealsDetail, into LastChanceDeal.
	 */
	public boolean saveLastChanceDeals(ArrayList<StoreOffer> slist){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		} else {
			if(slist.size()>0){
				db.delete("LastChanceDeal", null, null);
			}
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					StoreOffer offer = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("Name", offer.name);
					insert.put("CashBack", offer.cashBack);
					insert.put("CashBackType", offer.cashbackType);
					insert.put("CurrencySymbol", offer.currencySymbol);
					insert.put("DSC", offer.description);
					insert.put("ImageURL", offer.imageUrl);
					insert.put("NewPrice", offer.productPrice);
					insert.put("OldPrice", offer.productOldPrice);
					insert.put("StoreId", offer.referenceId);
					insert.put("urlKey", offer.label);
					insert.put("StoreLinkUser", offer.storeLink);
					insert.put("Title", offer.productName);
					insert.put("dateCreated", offer.dateCreated);
					insert.put("expiryDate", offer.couponCode);
					insert.put("addCode", offer.details3);
					insert.put("rating", offer.rating6);
					insert.put("isSocial", offer.isSocial);
					insert.put("voucherType", offer.voucherType);
					db.insertWithOnConflict("LastChanceDeal", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		} 
	}
	
	
	public void createDailyDealTable(SQLiteDatabase db){
		// DailyDeal stores storeImage and has no rating, isSocial or voucherType columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS DailyDeal (dailydealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, storeImage VARCHAR);");
	}
	
	public void createDealsExclusiveTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS DealsExclusive (edealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, rating FLOAT, isSocial INT,voucherType VARCHAR);");
	}
	/**
	 * Same pattern and mapping as saveDealsDetail, into DealsExclusive.
	 */
	public boolean saveDealsExclusive(ArrayList<StoreOffer> slist){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		} else {
			if(slist.size()>0){
				db.delete("DealsExclusive", null, null);
			}
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					StoreOffer offer = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("Name", offer.name);
					insert.put("CashBack", offer.cashBack);
					insert.put("CashBackType", offer.cashbackType);
					insert.put("CurrencySymbol", offer.currencySymbol);
					insert.put("DSC", offer.description);
					insert.put("ImageURL", offer.imageUrl);
					insert.put("NewPrice", offer.productPrice);
					insert.put("OldPrice", offer.productOldPrice);
					insert.put("StoreId", offer.referenceId);
					insert.put("urlKey", offer.label);
					insert.put("StoreLinkUser", offer.storeLink);
					insert.put("Title", offer.productName);
					insert.put("dateCreated", offer.dateCreated);
					insert.put("expiryDate", offer.couponCode);
					insert.put("addCode", offer.details3);
					insert.put("rating", offer.rating6);
					insert.put("isSocial", offer.isSocial);
					insert.put("voucherType", offer.voucherType);
					db.insertWithOnConflict("DealsExclusive", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		} 
	}
	
	
	public void createSelectedCityDealTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS SelectedCityDeal (citydealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, storeImage VARCHAR);");
	}
	/**
	 * The delete always runs, so an empty list empties the table. This table stores storeImage and
	 * has no rating, isSocial or voucherType columns, so those offer fields are not written.
	 */
	public boolean saveSelectedCityDeals(ArrayList<StoreOffer> slist){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db!=null){
			db.delete("SelectedCityDeal", null, null);
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					StoreOffer offer = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("Name", offer.name);
					insert.put("CashBack", offer.cashBack);
					insert.put("CashBackType", offer.cashbackType);
					insert.put("CurrencySymbol", offer.currencySymbol);
					insert.put("DSC", offer.description);
					insert.put("ImageURL", offer.imageUrl);
					insert.put("NewPrice", offer.productPrice);
					insert.put("OldPrice", offer.productOldPrice);
					insert.put("StoreId", offer.referenceId);
					insert.put("urlKey", offer.label);
					insert.put("StoreLinkUser", offer.storeLink);
					insert.put("Title", offer.productName);
					insert.put("dateCreated", offer.dateCreated);
					insert.put("expiryDate", offer.couponCode);
					insert.put("addCode", offer.details3);
					insert.put("storeImage", offer.storeImage);
					db.insertWithOnConflict("SelectedCityDeal", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		}
		return false;
	}

	
	public void createDealsKortingscodesTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS DealsKortingscodes (edealid long auto increment PRIMARY KEY, Name VARCHAR , CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR, rating FLOAT, isSocial INT, voucherType VARCHAR);");
	}
	/**
	 * Same pattern and mapping as saveDealsDetail, into DealsKortingscodes.
	 */
	public boolean saveDealsKortingscodes(ArrayList<StoreOffer> slist){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		} else {
			if(slist.size()>0){
				db.delete("DealsKortingscodes", null, null);
			}
			db.beginTransaction();
			try{
				for(int i=0;i<slist.size();i++){
					StoreOffer offer = slist.get(i);
					ContentValues insert = new ContentValues();
					insert.put("Name", offer.name);
					insert.put("CashBack", offer.cashBack);
					insert.put("CashBackType", offer.cashbackType);
					insert.put("CurrencySymbol", offer.currencySymbol);
					insert.put("DSC", offer.description);
					insert.put("ImageURL", offer.imageUrl);
					insert.put("NewPrice", offer.productPrice);
					insert.put("OldPrice", offer.productOldPrice);
					insert.put("StoreId", offer.referenceId);
					insert.put("urlKey", offer.label);
					insert.put("StoreLinkUser", offer.storeLink);
					insert.put("Title", offer.productName);
					insert.put("dateCreated", offer.dateCreated);
					insert.put("expiryDate", offer.couponCode);
					insert.put("addCode", offer.details3);
					insert.put("rating", offer.rating6);
					insert.put("isSocial", offer.isSocial);
					insert.put("voucherType", offer.voucherType);
					db.insertWithOnConflict("DealsKortingscodes", null,
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
			releaseDatabase(db);
			return true;
		} 
	}
	
	
	public void createZoekDealsDetailTable(SQLiteDatabase db){
		// Same deal columns as DailyDeal, minus storeImage.
		db.execSQL("CREATE TABLE IF NOT EXISTS ZoekDealsDetail (zdealId long auto increment PRIMARY KEY, Name VARCHAR, CashBack FLOAT ,  CashBackType VARCHAR , CurrencySymbol VARCHAR ,DSC VARCHAR ,  ImageURL VARCHAR , NewPrice VARCHAR , OldPrice VARCHAR , StoreId INT, StoreLinkUser VARCHAR , Title VARCHAR , dateCreated VARCHAR , expiryDate VARCHAR , urlKey VARCHAR, addCode VARCHAR);");
	}
	
	
	public void createUserCashbackTable(SQLiteDatabase db){
		// userId is the primary key, so the table holds one totals row per user. bonusSum is INT
		// while the other sums are FLOAT. onUpgrade adds the two purchase-bonus columns to files
		// older than version 16.
		db.execSQL("CREATE TABLE IF NOT EXISTS UserCashback (userId INT PRIMARY KEY , rejectedSum FLOAT , payoutSumCadeaus FLOAT ,  payoutSumBank FLOAT , aprvRefSum FLOAT , pendRefSum FLOAT , pendingSum FLOAT , Saldo FLOAT , approvedSum FLOAT , clickSum FLOAT , otherSum FLOAT , bonusSum INT , shareSum FLOAT ,  appRewardSum FLOAT , reviewSum FLOAT , cashmailSum FLOAT , testimonialSum FLOAT , profileCompletionSum FLOAT, ledenActiesSum FLOAT, total FLOAT, appQuestionairSum FLOAT, cadeausCardSum FLOAT, vrienden_purchase_bonus FLOAT, online_panels_purchase_bonus FLOAT);");
	}
	
	public void createCashbackDetailsNormalTable(SQLiteDatabase db){
		// The Normal, Store, Reward and Others tables share this layout; the referral table keeps
		// only user name, amount, date and identifier.
		db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsNormal ( direction VARCHAR , orderValue INT , orderDate VARCHAR  , cashbackValue FLOAT , details VARCHAR, cashbackId INT, isProfileBonus INT, statusId INT, identifier_name VARCHAR);");
	}
	
	public void createCashbackDetailsStoreTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsStore ( direction VARCHAR , orderValue INT , orderDate VARCHAR  , cashbackValue FLOAT , details VARCHAR, cashbackId INT, isProfileBonus INT, statusId INT, identifier_name VARCHAR);");
	}
	
	public void createCashbackDetailsRewardTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsReward ( direction VARCHAR , orderValue INT , orderDate VARCHAR  , cashbackValue FLOAT , details VARCHAR, cashbackId INT, isProfileBonus INT, statusId INT, identifier_name VARCHAR);");
	}
	
	public void createCashbackDetailsRefferelTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsRefferel ( userName VARCHAR , Saldo FLOAT , dateCreated VARCHAR, identifier_name VARCHAR);");
	}
	
	public void createCashbackDetailsOthersTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS cashbackDetailsOthers ( direction VARCHAR , orderValue INT , orderDate VARCHAR  , cashbackValue FLOAT , details VARCHAR, cashbackId INT, isProfileBonus INT, statusId INT, identifier_name VARCHAR);");
	}
	
	
	public void createTblGiftsTable(SQLiteDatabase db){
		// Gift products. The column names differ from the Product fields; saveGifts shows the
		// pairs.
		db.execSQL("CREATE TABLE IF NOT EXISTS TblGifts (giftId long auto increment PRIMARY KEY, Name VARCHAR, ImageURL VARCHAR , StoreId INT , Detail VARCHAR , status VARCHAR , delivery INT ,  Orange FLOAT, packagevalue FLOAT, pprice FLOAT, price DOUBLE, shipment FLOAT, stock INT, summer FLOAT, wieght INT, shippingPrice FLOAT);");
	}
	/**
	 * Replaces the gift list when it is non-empty. Orange holds bonusPrice, summer holds
	 * seasonalPrice, wieght holds weight, pprice holds purchasePrice, shipment holds shippingCost
	 * and delivery holds deliveryDays.
	 */
	public boolean saveGifts(ArrayList<Product> products){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		if(products.size()>0){
			db.delete("TblGifts", null, null);
		}
		// One transaction for all rows; the earlier delete is outside it and already committed.
		db.beginTransaction();
		try{
			for(int i=0;i<products.size();i++){
				Product product = products.get(i);
				ContentValues insert = new ContentValues();
				insert.put("Detail", product.details);
				insert.put("status", product.status);
				insert.put("delivery", product.deliveryDays);
				insert.put("Orange", product.bonusPrice);
				insert.put("packagevalue", product.packageValue);
				insert.put("pprice", product.purchasePrice);
				insert.put("price", product.price);
				insert.put("shipment", product.shippingCost);
				insert.put("stock", product.stock);
				insert.put("summer", product.seasonalPrice);
				insert.put("wieght", product.weight);
				insert.put("Name", product.name);
				insert.put("ImageURL", product.imageUrl);
				insert.put("StoreId", product.referenceId);
				insert.put("shippingPrice", product.shippingPrice);
				db.insertWithOnConflict("TblGifts", null,
						insert, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		releaseDatabase(db);
		return true;
	}
	
	public void createTblCardTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS TblCard (giftId long auto increment PRIMARY KEY, Name VARCHAR, ImageURL VARCHAR , StoreId INT , Detail VARCHAR , status VARCHAR , delivery INT ,  Orange FLOAT, packagevalue FLOAT, pprice FLOAT, price DOUBLE, shipment FLOAT, stock INT, summer FLOAT, wieght INT, shippingPrice FLOAT);");
	}
	/**
	 * Same mapping and replace-if-non-empty rule as saveGifts, written to TblCard.
	 */
	public boolean saveCards(ArrayList<Product> products){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		if(products.size()>0){
			db.delete("TblCard", null, null);
		}
		db.beginTransaction();
		try{
			for(int i=0;i<products.size();i++){
				Product product = products.get(i);
				ContentValues insert = new ContentValues();
				insert.put("Detail", product.details);
				insert.put("status", product.status);
				insert.put("delivery", product.deliveryDays);
				insert.put("Orange", product.bonusPrice);
				insert.put("packagevalue", product.packageValue);
				insert.put("pprice", product.purchasePrice);
				insert.put("price", product.price);
				insert.put("shipment", product.shippingCost);
				insert.put("stock", product.stock);
				insert.put("summer", product.seasonalPrice);
				insert.put("wieght", product.weight);
				insert.put("Name", product.name);
				insert.put("ImageURL", product.imageUrl);
				insert.put("StoreId", product.referenceId);
				insert.put("shippingPrice", product.shippingPrice);
				db.insertWithOnConflict("TblCard", null,
						insert, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		releaseDatabase(db);
		return true;
	}
	
	public void createShippingTierTable(SQLiteDatabase db){
		// Shipping tiers keyed by weight range, with amount as the price for that range.
		db.execSQL("CREATE TABLE IF NOT EXISTS TblShippingTier (shippingTierId long auto increment PRIMARY KEY, amount FLOAT, fromWeight INT , toWeight INT);");
	}
	
	
	public void createVerdienListTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS VerdienList (verdienId long auto increment PRIMARY KEY , name VARCHAR , CashBack FLOAT , CashBackType VARCHAR , cashbackPercentage INT , CurrencySymbol VARCHAR , ImageURL VARCHAR, details VARCHAR , StoreId INT,expiryDate VARCHAR,Verdien FLOAT, title VARCHAR , urlkey VARCHAR,code VARCHAR,extraInfo VARCHAR,isUpload VARCHAR,lpPoints FLOAT,vMode VARCHAR ,voucherId INT ,voucherType VARCHAR);");
	}
	/**
	 * Replaces VerdienList when the list is non-empty; the coupon's getValue result goes to the
	 * Verdien column.
	 */
	public boolean saveVerdienList(ArrayList<Coupon> coupons){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		if(coupons.size()>0){
			db.delete("VerdienList", null, null);
		}
		db.beginTransaction();
		try{
			for(int i=0;i<coupons.size();i++){
				Coupon coupon = coupons.get(i);
				ContentValues insert = new ContentValues();
				insert.put("name", coupon.getName());
				insert.put("CashBack", coupon.getCashBack());
				insert.put("CashBackType", coupon.getCashbackType());
				insert.put("cashbackPercentage", coupon.getCashbackPercentage());
				insert.put("CurrencySymbol", coupon.getCurrencySymbol());
				insert.put("ImageURL", coupon.getImageUrl());
				insert.put("details", coupon.getDetails());
				insert.put("StoreId", coupon.getStoreId());
				insert.put("urlkey", coupon.getUrlKey());
				// getExpiryDate() is turned into text with toString(). A null value throws
				// NullPointerException, which skips setTransactionSuccessful, rolls back this
				// call's inserts and reaches the caller, while the earlier delete stays committed.
				insert.put("expiryDate", coupon.getExpiryDate().toString());
				insert.put("Verdien", coupon.getValue());
				insert.put("title", coupon.getTitle());
				insert.put("code", coupon.getCode());
				insert.put("extraInfo", coupon.getExtraInfo());
				insert.put("isUpload", coupon.getUpload());
				insert.put("lpPoints", coupon.getLpPoints());
				insert.put("vMode", coupon.getVMode());
				insert.put("voucherId", coupon.getVoucherId());
				insert.put("voucherType", coupon.getVoucherType());
				db.insertWithOnConflict("VerdienList", null,
						insert, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		releaseDatabase(db);
		return true;
	}
	
	public boolean clearVerdienList(){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		db.execSQL("DELETE FROM VerdienList;");
		releaseDatabase(db);
		return true;
	}
	
	public void createCashmailListTable(SQLiteDatabase db){
		// id is the primary key, so each campaign id appears once.
		db.execSQL("CREATE TABLE IF NOT EXISTS CashmailList (id INT PRIMARY KEY , verg FLOAT , clicks INT , bannerKlik VARCHAR , campName VARCHAR , cashmailType VARCHAR, displaySwitch VARCHAR , emailStatus VARCHAR,endPostcode INT,endAge INT, expiryDateTime VARCHAR , gender VARCHAR, adCode FLOAT,header VARCHAR,image VARCHAR,linkUrl VARCHAR,name VARCHAR ,notes INT , postCodeType VARCHAR, sendDatetime VARCHAR, status VARCHAR, uitleg VARCHAR, opens INT, totalSent INT, startPostcode INT, startAge INT);");
	}
	/**
	 * Deletes every row, even for an empty list, then inserts each campaign in one transaction.
	 * With ids 7, 9, 7 in the list, the second 7 replaces the first and two rows remain.
	 */
	public boolean saveCashmailList(ArrayList<EmailCampaign> campaigns){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		db.delete("CashmailList", null, null);
		db.beginTransaction();
		try{
			for(int i=0;i<campaigns.size();i++){
				db.insertWithOnConflict("CashmailList", "_id",
						buildCashmailValues(campaigns.get(i)), SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		releaseDatabase(db);
		return true;
	}
	
	public void createCashmailReadedListTable(SQLiteDatabase db){
		// Same columns as CashmailList, which is what lets buildCashmailValues serve both tables.
		db.execSQL("CREATE TABLE IF NOT EXISTS CashmailReadedList (id INT PRIMARY KEY , verg FLOAT , clicks INT , bannerKlik VARCHAR , campName VARCHAR , cashmailType VARCHAR, displaySwitch VARCHAR , emailStatus VARCHAR,endPostcode INT,endAge INT, expiryDateTime VARCHAR , gender VARCHAR, adCode FLOAT,header VARCHAR,image VARCHAR,linkUrl VARCHAR,name VARCHAR ,notes INT , postCodeType VARCHAR, sendDatetime VARCHAR, status VARCHAR, uitleg VARCHAR, opens INT, totalSent INT, startPostcode INT, startAge INT);");
	}
	public boolean saveCashmailReadedList(ArrayList<EmailCampaign> campaigns){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		db.delete("CashmailReadedList", null, null);
		db.beginTransaction();
		try{
			for(int i=0;i<campaigns.size();i++){
				db.insertWithOnConflict("CashmailReadedList", "_id",
						buildCashmailValues(campaigns.get(i)), SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		releaseDatabase(db);
		return true;
	}
	
	/**
	 * Builds one row for either cashmail table from the campaign's public fields. A column added
	 * to one table has to be added to both, and here.
	 */
	private ContentValues buildCashmailValues(EmailCampaign campaign){
		ContentValues insert = new ContentValues();
		insert.put("id", campaign.id);
		insert.put("verg", campaign.verg);
		insert.put("clicks", campaign.clicks);
		insert.put("bannerKlik", campaign.bannerKlik);
		insert.put("campName", campaign.campName);
		insert.put("cashmailType", campaign.cashmailType);
		insert.put("displaySwitch", campaign.displaySwitch);
		insert.put("emailStatus", campaign.emailStatus);
		insert.put("endPostcode", campaign.endPostcode);
		insert.put("endAge", campaign.endAge);
		insert.put("expiryDateTime", campaign.expiryDateTime);
		insert.put("gender", campaign.gender);
		insert.put("adCode", campaign.adCode);
		insert.put("header", campaign.header);
		insert.put("image", campaign.image);
		insert.put("linkUrl", campaign.linkUrl);
		insert.put("name", campaign.name);
		insert.put("notes", campaign.notes);
		insert.put("postCodeType", campaign.postCodeType);
		insert.put("sendDatetime", campaign.sendDatetime);
		insert.put("status", campaign.status);
		insert.put("uitleg", campaign.uitleg);
		insert.put("opens", campaign.opens);
		insert.put("totalSent", campaign.totalSent);
		insert.put("startPostcode", campaign.startPostcode);
		insert.put("startAge", campaign.startAge);
		return insert;
	}
	
	/**
	 * Removes one campaign by id from CashmailList only; CashmailReadedList is not touched.
	 */
	public void deleteCashmail(String id){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db!=null){
			db.delete("CashmailList", "id=?", new String[]{id});
			releaseDatabase(db);
		}
	}
	
	public boolean clearCashmailList(){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		db.execSQL("DELETE FROM CashmailList;");
		releaseDatabase(db);
		return true;
	}
	
	public boolean clearCashmailReadedList(){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		db.execSQL("DELETE FROM CashmailReadedList;");
		releaseDatabase(db);
		return true;
	}
	
	
	public void createBannersTable(SQLiteDatabase db){
		// vergoeding holds commission, id holds offerId and isPool holds poolFlag; the bannerid
		// key is not set by saveBanners.
		db.execSQL("CREATE TABLE IF NOT EXISTS Banners (bannerid long auto increment PRIMARY KEY, title VARCHAR, imageUrl VARCHAR ,  linkUrl VARCHAR , id INT ,clicks INT ,maxClicks INT ,vergoeding FLOAT, storeId INT, isPool INT);");
	}
	/**
	 * Deletes every row, even for an empty list, then inserts without a transaction, so each row
	 * commits on its own.
	 */
	public boolean saveBanners(ArrayList<Advertisement> list){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db == null){
			return false;
		}
		db.delete("Banners", null, null);
		for(int i = 0; i < list.size(); i++){
			Advertisement advertisement = list.get(i);
			ContentValues insert = new ContentValues();
			insert.put("title", advertisement.title);
			insert.put("imageUrl", advertisement.imageUrl);
			insert.put("linkUrl", advertisement.linkUrl);
			insert.put("vergoeding", advertisement.commission);
			insert.put("clicks", advertisement.clicks);
			insert.put("maxClicks", advertisement.maxClicks);
			insert.put("id", advertisement.offerId);
			insert.put("storeId", advertisement.storeId);
			insert.put("isPool", advertisement.poolFlag);
			db.insertWithOnConflict("Banners", null, insert, SQLiteDatabase.CONFLICT_REPLACE);
		}
		releaseDatabase(db);
		return true;
	}
	
	public boolean clearBanners(){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		db.delete("Banners", null, null);
		releaseDatabase(db);
		return true;
	}
	
	
	public void createBankHistoryTable(SQLiteDatabase db){
		// Bank payout history. paidAmount is stored as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS BankHistory ( status VARCHAR , cashoutid INT , paidAmount VARCHAR  , paymentDate VARCHAR , dateCreated VARCHAR);");
	}
	
	public void createAnnualCadeausTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS AnnualCadeaus ( accountTitle VARCHAR, accountNumber VARCHAR, userid INT, paymentDate VARCHAR, Year INT, paidAmount Float, cashoutid Float, location VARCHAR);");
	}
	
	public void createCadeausHistoryTable(SQLiteDatabase db){
		// CadeausHistory and CadeausHistoryDetails share an id column that links each order to its
		// lines.
		db.execSQL("CREATE TABLE IF NOT EXISTS CadeausHistory ( id INT ,status VARCHAR , totalShipping FLOAT , totalPrice FLOAT  , date_posted VARCHAR , totalProducts INT );");
	}
	
	public void createCadeausHistoryDetailsTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS CadeausHistoryDetails ( id INT , pprise FLOAT , prijs FLOAT ,aantal INT ,title VARCHAR);");
	}
	
	public void createHelpTicketsTable(SQLiteDatabase db){
		// Support tickets; clearAllTables empties this table.
		db.execSQL("CREATE TABLE IF NOT EXISTS helpTickets ( ticketid INT , status VARCHAR , name VARCHAR  , nature VARCHAR , dateCreated VARCHAR, details VARCHAR, eMail VARCHAR, storeName VARCHAR) ");
	}
	
	public void createNewsListTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS NewsList ( newsId INT , fullDesc VARCHAR , publishDate VARCHAR  , blogId INT , urlKey VARCHAR, title VARCHAR ) ");
	}
	
	
	public void createCompetitionListTable(SQLiteDatabase db){
		// compId is the primary key, so each competition appears once.
		db.execSQL("CREATE TABLE IF NOT EXISTS CompetitionList ( compId INT PRIMARY KEY, status INT, storeId INT, itemType VARCHAR, startDate VARCHAR, expireDate VARCHAR, joinFee FLOAT, imageUrl VARCHAR, title VARCHAR, urlKey VARCHAR, rewardType VARCHAR, joinType VARCHAR, shortDesc VARCHAR, thumbPath VARCHAR, fullDesc VARCHAR,cashBack FLOAT, type VARCHAR, tacs VARCHAR, productTitle VARCHAR, cashbackOther VARCHAR, productId INT, is_answered VARCHAR, cashMailDetails VARCHAR, userCount INT, winnerName VARCHAR, winnerAvtar VARCHAR); ");
	}
	/**
	 * Replaces the competitions when the list is non-empty, and compId as the key keeps the last
	 * entry for a repeated id. itemType gets mode, storeId gets typeId, is_answered gets answered
	 * and winnerAvtar gets winnerAvatar.
	 */
	public boolean saveCompetitions(PagedList<Contest> competitions){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		if(competitions.size()>0){
			db.delete("CompetitionList", null, null);
		}
		db.beginTransaction();
		try{
			for(int i=0;i<competitions.size();i++){
				Contest contest = competitions.get(i);
				ContentValues insert = new ContentValues();
				insert.put("status", contest.status);
				insert.put("itemType", contest.mode);
				insert.put("storeId", contest.typeId);
				insert.put("startDate", contest.startDate);
				insert.put("expireDate", contest.expireDate);
				insert.put("joinFee", contest.joinFee);
				insert.put("compId", contest.compId);
				insert.put("imageUrl", contest.imageUrl);
				insert.put("title", contest.title);
				insert.put("urlKey", contest.urlKey);
				insert.put("rewardType", contest.rewardType);
				insert.put("joinType", contest.joinType);
				insert.put("shortDesc", contest.shortDesc);
				insert.put("thumbPath", contest.thumbPath);
				insert.put("is_answered", contest.answered);
				insert.put("fullDesc", contest.fullDesc);
				insert.put("cashBack", contest.cashBack);
				insert.put("userCount", contest.userCount);
				insert.put("type", contest.type);
				insert.put("tacs", contest.tacs);
				insert.put("productTitle", contest.productTitle);
				insert.put("cashbackOther", contest.cashbackOther);
				insert.put("cashMailDetails", contest.cashmailDetail);
				insert.put("winnerName", contest.winnerName);
				insert.put("winnerAvtar", contest.winnerAvatar);
				insert.put("productId", contest.productId);
				db.insertWithOnConflict("CompetitionList", null,
						insert, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		releaseDatabase(db);
		return true;
	}
	
	/**
	 * Sets is_answered to the text yes on the row with the contest's compId. An unknown id changes
	 * no row, yet the result is still true.
	 */
	public boolean markCompetitionAnswered(Contest contest){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		ContentValues update = new ContentValues();
		try{
			update.put("is_answered", "yes");
		} catch (Exception e){
			e.printStackTrace();
		}
		db.update("CompetitionList", update, "compId=?", new String[]{"" + contest.compId});
		releaseDatabase(db);
		return true;
	}
	
	public void createCityDealsTable(SQLiteDatabase db){
		// Cities for deals, with coordinates stored as DOUBLE.
		db.execSQL("CREATE TABLE IF NOT EXISTS CityDeals (cityID INT, cityNameLikes VARCHAR , isDefaultCity INT , cityName VARCHAR, longitude DOUBLE, latitude DOUBLE, nationWideCity INT);");
	}
	
	public void createExtraInfoTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS ExtraInfo(options VARCHAR, question VARCHAR, selectedAnswer VARCHAR);");
	}
	
	
	public void createTestimonialTable(SQLiteDatabase db) {
		// bespaard holds savedAmount, and Rating is an INT column.
		db.execSQL("CREATE TABLE IF NOT EXISTS Testimonial (testId INT, title VARCHAR, name VARCHAR , bespaard INT, testimonialImage VARCHAR, isReward VARCHAR , dateCreated VARCHAR, dateUpdated VARCHAR , details VARCHAR, storeIds VARCHAR, storeNames VARCHAR, Rating INT);");
	}
	
	/**
	 * Reads all stored testimonials
	 * @return PagedList of {@link Testimonial}
	 */
	public PagedList<Testimonial> getTestimonials(){
		// Reads rows in the table's own order, since the query passes no ordering. pagination
		// becomes DATABASE_EMPTY for zero rows and SUCCESS once rows are read, and it stays
		// DATABASE_SOME_THING_WENT_WRONG without a connection.
		SQLiteDatabase db = openWritableDatabase(2);
		PagedList<Testimonial> pagedList = new PagedList<Testimonial>();
		pagedList.pagination = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
		
		if(db!=null){
			Cursor c = db.query("Testimonial", null, null, null,
					null, null, null);
			if(c!=null){
				if(c.getCount()>0){
					c.moveToFirst();
					while(!c.isAfterLast()){
						Testimonial testimonial = new Testimonial();
						testimonial.testimonialImage = c.getString(c.getColumnIndex("testimonialImage"));
						testimonial.name = c.getString(c.getColumnIndex("name"));
						testimonial.title = c.getString(c.getColumnIndex("title"));
						testimonial.savedAmount = c.getInt(c.getColumnIndex("bespaard"));
						testimonial.isReward = c.getString(c.getColumnIndex("isReward"));
						testimonial.dateCreated = c.getString(c.getColumnIndex("dateCreated"));
						testimonial.dateUpdated = c.getString(c.getColumnIndex("dateUpdated"));
						testimonial.testId = c.getInt(c.getColumnIndex("testId"));
						testimonial.details = c.getString(c.getColumnIndex("details"));
						testimonial.storeIds = c.getString(c.getColumnIndex("storeIds"));
						testimonial.storeNames = c.getString(c.getColumnIndex("storeNames"));
						testimonial.rating = c.getInt(c.getColumnIndex("Rating"));
						
						pagedList.add(testimonial);
						c.moveToNext();
					}
					if(pagedList.size() != 0){
						pagedList.pagination = ResultStatus.SUCCESS;
					} else {
						pagedList.pagination = ResultStatus.DATABASE_SOME_THING_WENT_WRONG;
					}
					
				} else {
					pagedList.pagination = ResultStatus.DATABASE_EMPTY;
				}
				c.close();
			}
			releaseDatabase(db);
		}
		return pagedList;
	}
	
	
	/**
	 * Replaces the stored testimonials with the given list of {@link Testimonial}
	 * @param testimonials	The list of {@link Testimonial}
	 * @return	<code>true</code> if operation is successful, <code>false</code> otherwise
	 */
	public boolean saveTestimonials(ArrayList<Testimonial> testimonials){
		// The delete runs before the transaction and for any list size, so an empty list leaves
		// the table empty. Testimonial has no key, so CONFLICT_REPLACE never replaces anything and
		// every entry becomes a row.
		SQLiteDatabase db = openWritableDatabase(1);
		if(db != null){
			db.delete("Testimonial", null, null);
			db.beginTransaction();
			try{
				for(int i = 0; i < testimonials.size(); i++){
					Testimonial testimonial = testimonials.get(i);
					ContentValues insert = new ContentValues();
					insert.put("testimonialImage", testimonial.testimonialImage);
					insert.put("name", testimonial.name);
					insert.put("title", testimonial.title);
					insert.put("bespaard", testimonial.savedAmount);
					insert.put("isReward", testimonial.isReward);
					insert.put("dateCreated", testimonial.dateCreated);
					insert.put("testId", testimonial.testId);
					insert.put("dateUpdated", testimonial.dateUpdated);
					insert.put("details", testimonial.details);
					insert.put("storeIds", testimonial.storeIds);
					insert.put("storeNames", testimonial.storeNames);
					insert.put("Rating", testimonial.rating);
					
					db.insertWithOnConflict("Testimonial", "_id", 
							insert, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			
			releaseDatabase(db);
			return true;
			
		}
		
		return false;
	}
	
	
	public void createCategoryShopTipsTable(SQLiteDatabase db) {
		// Shop tips grouped by collectionID.
		db.execSQL("CREATE TABLE IF NOT EXISTS CategoryShopTips (imageUrl VARCHAR, urlKey VARCHAR, description VARCHAR, name VARCHAR, collectionID INT);");
	}
	
	
	public void createBannersDealTable(SQLiteDatabase db) {
		// dealId is declared with the same non-rowid key type as the shop tables and is not set by
		// saveBannersDeal.
		db.execSQL("CREATE TABLE IF NOT EXISTS BannersDeal (dealId long auto increment PRIMARY KEY, title VARCHAR, imageUrl VARCHAR ,  linkUrl VARCHAR , id INT ,shortDesc VARCHAR ,urlKey VARCHAR ,storeImage VARCHAR, storeId INT);");
	}
	
	/**
	 * Deletes all rows, then inserts each listing outside a transaction; id gets listingId and
	 * shortDesc gets shortDescription.
	 */
	public boolean saveBannersDeal(ArrayList<StoreListing2> result){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db == null ){
			return false;
		}
		db.execSQL("DELETE FROM BannersDeal;");
		for(int i =0; i < result.size(); i++){
			StoreListing2 banner = result.get(i);
			ContentValues insert = new ContentValues();
			insert.put("title" , banner.title);
			insert.put("imageUrl", banner.imageUrl);
			insert.put("linkUrl", banner.linkUrl);
			insert.put("storeImage", banner.storeImage);
			insert.put("urlKey", banner.urlKey);
			insert.put("shortDesc", banner.shortDescription);
			insert.put("id", banner.listingId);
			insert.put("storeId", banner.storeId);
			
			db.insertWithOnConflict("BannersDeal", null, insert, SQLiteDatabase.CONFLICT_REPLACE);
		}
		
		releaseDatabase(db);
		return true;
	}
	
	
	public void createUserBingoInfoTable(SQLiteDatabase db){
		// No key or unique column.
		db.execSQL("CREATE TABLE IF NOT EXISTS UserBingoInfo (gameid INT, iterationid INT, price Float, prize INT, status INT, dateCreated VARCHAR, dateUpdated VARCHAR);");
	}
	
	/**
	 * Inserts or updates the user's bingo info
	 * @param info	the bingo info to store
	 * @return	<code>true</code> if operation succeeds, <code>false</code> otherwise
	 */
	public boolean saveBingoInfo(ProductSpec info){
		// UserBingoInfo has no key, so CONFLICT_REPLACE finds no row to replace. Nothing is
		// deleted first, so each call adds one more row.
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		db.beginTransaction();
		try{
			ContentValues insert = new ContentValues();
			
			insert.put("gameid", info.gameId);
			insert.put("iterationid", info.iterationId);
			insert.put("price", info.price);
			insert.put("prize", info.prize);
			insert.put("status", info.status);
			insert.put("dateCreated", info.dateCreated);
			insert.put("dateUpdated", info.dateUpdated);
			
			db.insertWithOnConflict("UserBingoInfo", null,
					insert, SQLiteDatabase.CONFLICT_REPLACE);

			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		
		releaseDatabase(db);
		return true;
	}

	
	public void createBingoIterationTable(SQLiteDatabase db){
		// The table name is spelled BingoSpecifcIteration, and clearAllTables and
		// saveBingoIteration use the same spelling.
		db.execSQL("CREATE TABLE IF NOT EXISTS BingoSpecifcIteration (iterationid INT, gameid INT, winnerid VARCHAR, windate INT, today_nums VARCHAR, total_drawn VARCHAR, is_cashed INT, date_created VARCHAR, sec VARCHAR, nextiteration VARCHAR);");
	}
	
	/**
	 * Replaces the stored bingo iteration with the given {@link BingoIteration}
	 * @param info	the instance of {@link BingoIteration}
	 * @return	<code>true</code> if operation succeeds, <code>false</code> otherwise
	 */
	public boolean saveBingoIteration(BingoIteration info){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		// A non-null info first empties the table, so only the new iteration remains. A null info
		// skips the delete and then throws NullPointerException at the first field read;
		// endTransaction still runs in finally.
		if(info != null){
			db.delete("BingoSpecifcIteration", null, null);
		}
		db.beginTransaction();
		try{
			ContentValues insert = new ContentValues();
			
			insert.put("iterationid", info.iterationId);
			insert.put("gameid", info.gameId);
			insert.put("winnerid", info.winnerId);
			insert.put("windate", info.winDate);
			insert.put("today_nums", info.todayNumbers);
			insert.put("total_drawn", info.totalDrawn);
			insert.put("is_cashed", info.isCashed);
			insert.put("date_created", info.dateCreated);
			// sec holds seconds and nextiteration holds nextIteration. windate is an INT column,
			// while date_created is text.
			insert.put("sec", info.seconds);
			insert.put("nextiteration", info.nextIteration);
			
			db.insertWithOnConflict("BingoSpecifcIteration", null,
					insert, SQLiteDatabase.CONFLICT_REPLACE);

			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		releaseDatabase(db);
		return true;
	}

	
	public void createBingoCardDetailTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS BingoCardDetail (card1 VARCHAR, card2 VARCHAR, card3 VARCHAR, card4 VARCHAR, card5 VARCHAR, card6 VARCHAR, is_free INT, selected_nums VARCHAR);");
	}
	
	/**
	 * Replaces the stored bingo card with the given {@link BingoCard}
	 * @param info	the instance of {@link BingoCard}
	 * @return	<code>true</code> if operation succeeds, <code>false</code> otherwise
	 */
	public boolean saveBingoCard(BingoCard info){
		// Same delete-then-insert pattern as saveBingoIteration. A successful call with non-null
		// info leaves exactly one card row, and null info also skips the delete and throws at the
		// first field read.
		SQLiteDatabase db = openWritableDatabase(1);
		if(db==null){
			return false;
		}
		if(info != null){
			db.delete("BingoCardDetail", null, null);
		}
		db.beginTransaction();
		try{
			ContentValues insert = new ContentValues();
			
			insert.put("card1", info.card1);
			insert.put("card2", info.card2);
			insert.put("card3", info.card3);
			insert.put("card4", info.card4);
			insert.put("card5", info.card5);
			insert.put("card6", info.card6);
			insert.put("is_free", info.isFree);
			insert.put("selected_nums", info.selectedNums);
				
			db.insertWithOnConflict("BingoCardDetail", null,
					insert, SQLiteDatabase.CONFLICT_REPLACE);

			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		releaseDatabase(db);
		return true;
	}

	
	public void createFavProductTable(SQLiteDatabase db){
		// Favourite products. Prices and commission are stored as INT columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS FavProduct (storeId INT, productId INT, productOldPrice INT, productPrice INT, commission INT, productDescription VARCHAR, imageUrl VARCHAR, productTrackingLink VARCHAR, urlKey VARCHAR, productName VARCHAR, productImage VARCHAR, commissionType VARCHAR);");
	}
	

	public void createTopCampaignDealsTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS TopCampaignDeals (id INT, storeId INT, title VARCHAR, urlKey VARCHAR, linkUrl VARCHAR, imageUrl VARCHAR, storeImage VARCHAR, shortDesc VARCHAR);");
	}
	
	/**
	 * Takes app.model.Banner, written out in full because the imported Banner is
	 * app.offers.Banner. Replaces the table when the list is non-empty, with id taken from itemId.
	 */
	public boolean saveTopCampaignDeals(ArrayList<app.model.Banner> info){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db == null){
			return false;
		}
		if(info.size() > 0){
			db.delete("TopCampaignDeals", null, null);
		}
		db.beginTransaction();
		
		try{
			for(int i = 0; i < info.size(); i++){
				app.model.Banner campaign = info.get(i);
				ContentValues insert = new ContentValues();
				insert.put("id", campaign.itemId);
				insert.put("storeId", campaign.storeId);
				insert.put("title", campaign.title);
				insert.put("urlKey", campaign.urlKey);
				insert.put("linkUrl", campaign.linkUrl);
				insert.put("imageUrl", campaign.imageUrl);
				insert.put("storeImage", campaign.storeImage);
				insert.put("shortDesc", campaign.shortDesc);
				
				db.insertWithOnConflict("TopCampaignDeals", null, 
						insert, SQLiteDatabase.CONFLICT_REPLACE);
				
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		releaseDatabase(db);
		return true;
	}
	

	public void createTopShopsForReviewTable(SQLiteDatabase db) {
		// onUpgrade adds isReview to files older than version 12.
		db.execSQL("CREATE TABLE IF NOT EXISTS TopShopsForReview (isSocial INT, isReview INT, imageUrl VARCHAR, storeId INT, name VARCHAR, urlKey VARCHAR);");
	}
	
	/**
	 * isSocial gets social and isReview gets reviewed. The table is replaced only when the list is
	 * non-empty, and all inserts share one transaction.
	 */
	public boolean saveTopShopsForReview(ArrayList<StoreListing> list){
		SQLiteDatabase db = openWritableDatabase(1);
		if(db == null){
			return false;
		}
		
		if(list.size() > 0){
			db.delete("TopShopsForReview", null, null);
		}
		
		db.beginTransaction();
		try{
			for(int i = 0; i < list.size(); i++){
				StoreListing reviewInfo = list.get(i);
				ContentValues insert = new ContentValues();
				insert.put("name", reviewInfo.name);
				insert.put("urlKey", reviewInfo.urlKey);
				insert.put("storeId", reviewInfo.storeId);
				insert.put("isSocial", reviewInfo.social);
				insert.put("imageUrl", reviewInfo.imageUrl);
				insert.put("isReview", reviewInfo.reviewed);
				
				db.insertWithOnConflict("TopShopsForReview", null, 
						insert, SQLiteDatabase.CONFLICT_REPLACE);
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		releaseDatabase(db);
		return true;
	}
	
	
	public void createTopShopTipsTable(SQLiteDatabase db) {
		// isHeader marks rows that head a category group, next to collectionCatName and
		// categoryId.
		db.execSQL("CREATE TABLE IF NOT EXISTS TopShopTips (isHeader INT, collectionCatName VARCHAR, categoryId INT, imageUrl VARCHAR,  description VARCHAR, urlKey VARCHAR, name VARCHAR);");
	}
	
	
	public void createFaqTable(SQLiteDatabase db) {
		// FAQ entries keyed by faqId and linked to TblFAQCategories through categoryId.
		db.execSQL("CREATE TABLE IF NOT EXISTS TblFAQ (faqId long auto increment PRIMARY KEY, categoryId INT, question VARCHAR , name VARCHAR , answer VARCHAR);");
	}
	
	public void createFaqCategoriesTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS TblFAQCategories (categoryId long auto increment PRIMARY KEY, name VARCHAR);");
	}

	
	public void createTopGratisTable(SQLiteDatabase db) {
		// TopGratis, NeiuwGratis and PopulariteitGratis share this layout, which stores both
		// StoreLinkUser and StoreLink.
		db.execSQL("CREATE TABLE IF NOT EXISTS TopGratis (shopid long auto increment PRIMARY KEY, Rating INT, StoreLinkUser VARCHAR, Name VARCHAR , Currencyid INT, ImageUrl VARCHAR , StoreId INT, CultureId INT, UrlKey VARCHAR, DateCreated VARCHAR, CashbackType VARCHAR, CashBack Float, CashbackPercentage VARCHAR, CurrencySymbol VARCHAR, ShortDesc VARCHAR, LpPoints INT, IsUpload INT, WebShopInfo VARCHAR, StoreLink VARCHAR);");
	}

	public void createNeiuwGratisTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS NeiuwGratis (shopid long auto increment PRIMARY KEY, Rating INT, StoreLinkUser VARCHAR, Name VARCHAR , Currencyid INT, ImageUrl VARCHAR , StoreId INT, CultureId INT, UrlKey VARCHAR, DateCreated VARCHAR, CashbackType VARCHAR, CashBack Float, CashbackPercentage VARCHAR, CurrencySymbol VARCHAR, ShortDesc VARCHAR, LpPoints INT, IsUpload INT, WebShopInfo VARCHAR, StoreLink VARCHAR);");
	}

	public void createPopulariteitGratisTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS PopulariteitGratis (shopid long auto increment PRIMARY KEY, Rating INT, StoreLinkUser VARCHAR, Name VARCHAR , Currencyid INT, ImageUrl VARCHAR , StoreId INT, CultureId INT, UrlKey VARCHAR, DateCreated VARCHAR, CashbackType VARCHAR, CashBack Float, CashbackPercentage VARCHAR, CurrencySymbol VARCHAR, ShortDesc VARCHAR, LpPoints INT, IsUpload INT, WebShopInfo VARCHAR, StoreLink VARCHAR);");
	}
	
}
