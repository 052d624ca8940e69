/*
 * Stores player profiles, per-game high-score tables and an install id in a SQLite database,
 * through a SQLiteOpenHelper that creates or migrates the schema. Callers set game to pick which
 * game's rows most queries see, and call FindID so that id names the player row that the keyed
 * getters and setters work on. Some methods expect the caller to have called open(). Most open and
 * close the database themselves around a single query or update, so a database the caller opened
 * is closed once one of those returns. Values are read and written by column name, mostly as ints.
 */
package com.alvavo.game.pokermachinelite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DBAdapter
{
  private static final String KEY_ROWID="_id";
  private static final String KEY_NAME="name";
  private static final String KEY_CREDITS="credits";
  private static final String KEY_BET="bet";
  private static final String KEY_SOUND="sound";
  private static final String KEY_LAST="last";
  private static final String KEY_LEVEL="level";
  private static final String KEY_H1="h1";
  private static final String KEY_H2="h2";
  private static final String KEY_H3="h3";
  private static final String KEY_H4="h4";
  private static final String KEY_H5="h5";
  private static final String KEY_H6="h6";
  private static final String KEY_H7="h7";
  private static final String KEY_H8="h8";
  private static final String KEY_H9="h9";
  private static final String KEY_H10="h10";
  private static final String KEY_H11="h11";
  private static final String KEY_H12="h12";
  private static final String KEY_H13="h13";
  private static final String KEY_WINS="wins";
  private static final String KEY_DONWINS="donwins";
  private static final String KEY_DONMAX="donmax";
  private static final String KEY_WINMAX="winmax";
  private static final String KEY_TOTALWINS="totalwins";
  private static final String KEY_HI="hi";
  private static final String KEY_NUMGAMES="numgames";
  private static final String KEY_NUMRESETS="numresets";

  private static final String DATABASE_NAME="dbpokermachinelite";
  private static final String DATABASE_USERPREFS="user_prefs";
  private static final String DATABASE_SETS="sets";
  private static final String DATABASE_HISCORES="hiscores";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
   */
  private static final int DATABASE_VERSION=5;

  private static final String USERPREFS_CREATE=
    "create table user_prefs "+
    "(_id integer primary key autoincrement,"+
    "name varchar(15) not null, credits integer, bet integer, sound int, last int, level integer,"+
    "h1 integer, h2 integer, h3 integer, h4 integer, h5 integer, h6 integer, h7 integer,"+
    "h8 integer, h9 integer, h10 integer, h11 integer, h12 integer, h13 integer, h14 integer, wins integer, donwins integer, "+
    "donmax integer, winmax integer, totalwins integer,"+
    "hi integer, numgames integer, numresets integer, lastdate long, playdays integer, game integer);";

  private static final String SETS_CREATE=
    "create table sets "+
    "(_id integer primary key autoincrement, "+
    "uniq varchar(16), uniw varchar(16));";

  private static final String HISCORES_CREATE=
      "create table hiscores "+
      "(_id integer primary key autoincrement, "+
      "pname varchar(15), credits int, game integer);";

  /**
   * Static, so the install id loaded or made by insertUnique is kept for the whole process across
   * all adapters.
   */
  private static String uniq="";

  /**
   * game is concatenated into the filters of most queries. id is the user_prefs row used by Get,
   * Set, Inc, GetLastDate and SetLastDate, and FindID sets it.
   */
  public int id, game;

  private final Context context;
  private final DatabaseHelper DBHelper;
  private SQLiteDatabase db;

  public DBAdapter(Context ctx)
  {
    this.context=ctx;
    DBHelper=new DatabaseHelper(context);
  }

  /**
   * Must precede the methods that use db without opening it themselves. A call to one of the
   * self-opening methods leaves the database closed again.
   */
  public void open()
  {
    db=DBHelper.getWritableDatabase();
  }
  public void close()
  {
    DBHelper.close();
  }

  /**
   * Needs open() first. A new player starts with 500 credits, sound and last set to 1, hi at 100
   * and every other listed counter at 0, tagged with the current game. h14, lastdate and playdays
   * stay NULL.
   */
  public void insertNewRecord(String name)
  {
    ContentValues initialValues=new ContentValues();
    initialValues.put(KEY_NAME,name);
    initialValues.put(KEY_CREDITS,500);
    initialValues.put(KEY_BET,0);
    initialValues.put(KEY_SOUND,1);
    initialValues.put(KEY_LAST,1);
    initialValues.put(KEY_LEVEL,0);
    initialValues.put(KEY_H1,0);
    initialValues.put(KEY_H2,0);
    initialValues.put(KEY_H3,0);
    initialValues.put(KEY_H4,0);
    initialValues.put(KEY_H5,0);
    initialValues.put(KEY_H6,0);
    initialValues.put(KEY_H7,0);
    initialValues.put(KEY_H8,0);
    initialValues.put(KEY_H9,0);
    initialValues.put(KEY_H10,0);
    initialValues.put(KEY_H11,0);
    initialValues.put(KEY_H12,0);
    initialValues.put(KEY_H13,0);
    initialValues.put(KEY_WINS,0);
    initialValues.put(KEY_DONWINS,0);
    initialValues.put(KEY_DONMAX,0);
    initialValues.put(KEY_WINMAX,0);
    initialValues.put(KEY_TOTALWINS,0);
    initialValues.put(KEY_HI,100);
    initialValues.put(KEY_NUMGAMES,0);
    initialValues.put(KEY_NUMRESETS,0);
    initialValues.put("game",game);
    db.insert(DATABASE_USERPREFS,null,initialValues);
  }
  // hiscores section
  public void setHiscore(int hid,int credits,String name)
  {
    ContentValues args = new ContentValues();
    open();
    if(getAllRows()!=null)
    {
      args.put("pname", name);
      args.put("credits", credits);
      db.update(DATABASE_HISCORES, args, "_id=" + hid + " and game=" + game, null);
    }
    close();
  }

  public Cursor getHiscores()
  {
    // Needs open() first. No ordering is requested, so rows come back in storage order rather than
    // sorted by credits.
    return db.query(DATABASE_HISCORES, new String[] { KEY_ROWID, "pname", "credits" },
                    "game=" + game, null, null,null,null);
  }

  // user prefs section

  public void deleteRecord(String pname)
  {
    // The name is bound as a parameter and game is concatenated. Every row with that name in this
    // game is deleted.
    db.delete(DATABASE_USERPREFS, KEY_NAME + "=? and game=" + game, new String[] { String.valueOf(pname) });

  }

  public Cursor getAllRows()
  {
    return db.query(DATABASE_USERPREFS,new String[] { KEY_ROWID,KEY_NAME,KEY_CREDITS,KEY_BET,KEY_SOUND,KEY_LAST,KEY_LEVEL },
                    "game="+game,null,null,null,null);
  }

  public Cursor findUser(String where)
  {
    // where is raw SQL from the caller, applied without the game filter. Needs open() first.
    return db.query(DATABASE_USERPREFS,new String[]
    { KEY_ROWID,KEY_NAME,KEY_CREDITS,KEY_BET,KEY_SOUND,KEY_LAST,KEY_LEVEL,KEY_H1,KEY_H2,KEY_H3,KEY_H4,KEY_H5,KEY_H6,
    KEY_H7,KEY_H8,KEY_H9,KEY_H10,KEY_H11,KEY_H12,KEY_H13,KEY_WINS,KEY_DONWINS,KEY_TOTALWINS,KEY_NUMGAMES,KEY_NUMRESETS },
                    where,null,null,null,null);
  }

  /**
   * Only rowId's flag changes. GetLastName takes the first row of the game that has last=1, so
   * other rows keep their flag unless the caller clears it.
   */
  public void updateLast(int rowId,int last)
  {
    ContentValues args = new ContentValues();
    args.put(KEY_LAST,last);
    db.update(DATABASE_USERPREFS,args,KEY_ROWID+"="+rowId,null);
  }

  /**
   * Returns 1 if a player of that name exists in the current game, else 0.
   */
  public int findPlayer(String name)
  {
    open();
    if(getAllRows()!=null)
    {
      Cursor c=db.query(DATABASE_USERPREFS,new String[] {KEY_ROWID},
                        KEY_NAME+"=? and game="+game,new String[] {String.valueOf(name)},null,null,null);
      if(c.moveToFirst())
      {
        c.close();
        close();
        return 1;
      }
      c.close();
    }
    close();
    return 0;
  }

  /**
   * An unknown name leaves id at 0. Autoincrement ids start at 1, so later keyed reads then return
   * 0 and writes change no row.
   */
  public void FindID(String name)
  {
    int rowId=0;
    open();
    if(getAllRows()!=null)
    {
      Cursor c=db.query(DATABASE_USERPREFS,new String[] {KEY_ROWID},
                        KEY_NAME+"=? and game="+game,new String[] {String.valueOf(name)},null,null,null);
      if(c.moveToFirst())
        rowId=c.getInt(0);
      c.close();
    }
    id=rowId;
    close();
  }

  /**
   * key goes into the column list unchecked and must name a user_prefs column. A missing row or a
   * NULL value reads as 0.
   */
  public int Get(String key)
  {
    int r=0;
    open();
    if(getAllRows()!=null)
    {
      Cursor c = db.query(DATABASE_USERPREFS,new String[] {key},KEY_ROWID+"="+id,null,null,null,null);
      if (c.moveToFirst())
        r=c.getInt(0);
      c.close();
    }
    close();
    return r;
  }

  /**
   * Returns the empty string when no row of this game has last=1.
   */
  public String GetLastName()
  {
    String result="";
    open();
    if(getAllRows()!=null)
    {
      Cursor c=db.query(DATABASE_USERPREFS,new String[] {KEY_NAME},
                        KEY_LAST+"=1 and game="+game,null,null,null,null);
      if(c.moveToFirst())
        result=c.getString(0);
      c.close();
    }
    close();
    return result;
  }

  /**
   * Returns 0 when the row is missing or its lastdate was never set.
   */
  public long GetLastDate()
  {
    long date=0;
    open();
    if(getAllRows()!=null)
    {
      Cursor c = db.query(DATABASE_USERPREFS,new String[] {"lastdate"},KEY_ROWID+"="+id,null,null,null,null);
      if (c.moveToFirst())
        date=c.getLong(0);
      c.close();
    }
    close();
    return date;
  }

  /**
   * Both columns are written to row id in one update.
   */
  public void SetLastDate(long date,int playDays)
  {
    ContentValues args=new ContentValues();
    open();
    if(getAllRows()!=null){
      args.put("lastdate", date);
      args.put("playdays", playDays);
      db.update(DATABASE_USERPREFS,args,KEY_ROWID+"="+id,null);
    }
    close();
  }

  /**
   * key must name a user_prefs column, and only row id is written.
   */
  public void Set(String key, int value)
  {
    ContentValues args=new ContentValues();
    open();
    if(getAllRows()!=null) {
          args.put(key, value);
          db.update(DATABASE_USERPREFS,args,KEY_ROWID+"="+id,null);
      }
    close();
  }

  public void Inc(String key)
  {
    open();
    // key must be a column name. A column that is still NULL, as an upgrade leaves h10 to h13,
    // counts from 0.
    db.execSQL("update user_prefs set ["+key+"]=ifnull(["+key+"],0) + '1' where _id="+id);
    close();
  }

  /**
   * Loads the stored install id into uniq. If the sets table is empty, it makes an id from the
   * current time as yyMMddHHmmss followed by a random 0 to 998, giving 13 to 15 characters, and
   * stores it. Once uniq holds a value, later calls return without touching the database.
   */
  public void insertUnique()
  {
    if(uniq=="")
    {
      open();
      Cursor c=db.query(true,DATABASE_SETS,new String[] {"uniq"},"",null,null,null,null,null);
      if(c.moveToFirst())
      {
        uniq=c.getString(0);
        c.close();
      } else
      {
        c.close();
        Random generator=new Random();
        uniq=new SimpleDateFormat("yyMMddHHmmss").format(new Date())+generator.nextInt(999);
        db.execSQL("insert into sets ([uniq]) values ('"+uniq+"')");
      }
      close();
    }
  }

  /**
   * Reads the stored id from the database on every call rather than using the cached uniq. Returns
   * the empty string when nothing has been stored.
   */
  public String Unique()
  {
    String s="";
    open();
    if(getAllRows()!=null)
    {
      Cursor c=db.query(DATABASE_SETS,new String[] {"uniq"},"",null,null,null,null);
      if(c.moveToFirst())
        s=c.getString(0);
      c.close();
    }
    close();
    return s;
  }

  /**
   * Builds the version 5 schema on a fresh install and migrates older stored versions.
   */
  private static class DatabaseHelper extends SQLiteOpenHelper
  {
    DatabaseHelper(Context context)
    {
      super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }
    public void onCreate(SQLiteDatabase db)
    {
      db.execSQL(USERPREFS_CREATE);
      db.execSQL(SETS_CREATE);
      db.execSQL(HISCORES_CREATE);
      // Each game is seeded with the same ten scores, highest first. On a fresh database the
      // autoincrement ids are 1 to 10 for game 1, 11 to 20 for game 2 and 21 to 30 for game 3, and
      // these are the hid values setHiscore matches.
      int hiscores[]={15000,12500,10000,7500,5000,3000,2000,1500,1000,750};
      for(int i=0;i<10;i++)
      {
        ContentValues initialValues=new ContentValues();
        initialValues.put("pname","Pixelworks");
        initialValues.put("credits",hiscores[i]);
        initialValues.put("game",1);
        db.insert(DATABASE_HISCORES,null,initialValues);
      }
      for(int i=0;i<10;i++)
      {
        ContentValues initialValues=new ContentValues();
        initialValues.put("pname","Pixelworks");
        initialValues.put("credits",hiscores[i]);
        initialValues.put("game",2);
        db.insert(DATABASE_HISCORES,null,initialValues);
      }
      for(int i=0;i<10;i++)
      {
        ContentValues initialValues=new ContentValues();
        initialValues.put("pname","Pixelworks");
        initialValues.put("credits",hiscores[i]);
        initialValues.put("game",3);
        db.insert(DATABASE_HISCORES,null,initialValues);
      }
    }
    /**
     * Exactly one branch runs, chosen by oldVersion. Each branch carries every step from its own
     * version to version 5 rather than falling through to the branches after it.
     */
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion)
    {
      // upgrade from version 1, both DB scheme and stored data
      if(oldVersion==1)
      {
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN game integer");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h10 integer");
        db.execSQL("ALTER TABLE hiscores ADD COLUMN game integer");
        // Existing rows are tagged game 1, then games 2 and 3 get the seeded scores.
        db.execSQL("update user_prefs set game=1");
        db.execSQL("update hiscores set game=1");
        int hiscores[]={15000,12500,10000,7500,5000,3000,2000,1500,1000,750};
        for(int i=0;i<10;i++)
        {
          ContentValues initialValues=new ContentValues();
          initialValues.put("pname","Pixelworks");
          initialValues.put("credits",hiscores[i]);
          initialValues.put("game",2);
          db.insert(DATABASE_HISCORES,null,initialValues);
        }
        for(int i=0;i<10;i++)
        {
          ContentValues initialValues=new ContentValues();
          initialValues.put("pname","Pixelworks");
          initialValues.put("credits",hiscores[i]);
          initialValues.put("game",3);
          db.insert(DATABASE_HISCORES,null,initialValues); // 10 default rows for game 3
        }
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN lastdate long");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN playdays integer");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h11 integer");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h12 integer");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h13 integer");
      }
      // version 2 steps
      if(oldVersion==2)
      {
        // Unlike the version 1 branch, this one adds neither game nor h10, and only game 3 gets
        // seeded scores.
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN lastdate long");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN playdays integer");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h11 integer");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h12 integer");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h13 integer");
        int hiscores[]={15000,12500,10000,7500,5000,3000,2000,1500,1000,750};
        for(int i=0;i<10;i++)
        {
          ContentValues initialValues=new ContentValues();
          initialValues.put("pname","Pixelworks");
          initialValues.put("credits",hiscores[i]);
          initialValues.put("game",3);
          db.insert(DATABASE_HISCORES,null,initialValues); // 10 default rows for game 3
        }
      }
      // version 3 steps
      if(oldVersion==3)
      {
        // A select on a missing column throws SQLException and leaves mCursor null, which triggers
        // adding the column. When the column exists, only the probe cursor is closed.
        Cursor mCursor=null;
        try
        {
          mCursor=db.rawQuery("select lastdate from user_prefs limit 1",null);
        } catch (SQLException mSQLException)
        {}
        // column doesn't exist, so add it
        if(mCursor==null)
          db.execSQL("ALTER TABLE user_prefs ADD COLUMN lastdate long");
        else
          mCursor.close();
        // Reset so the second probe's result is not confused with the first.
        mCursor=null;
        try
        {
          mCursor=db.rawQuery("select playdays from user_prefs limit 1",null);
        } catch (SQLException mSQLException)
        {}
        if(mCursor==null)
          db.execSQL("ALTER TABLE user_prefs ADD COLUMN playdays integer");
        else
          mCursor.close();
        // should replace version check with column check
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h11 integer");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h12 integer");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h13 integer");
        int hiscores[]={15000,12500,10000,7500,5000,3000,2000,1500,1000,750};
        for(int i=0;i<10;i++)
        {
          ContentValues initialValues=new ContentValues();
          initialValues.put("pname","Pixelworks");
          initialValues.put("credits",hiscores[i]);
          initialValues.put("game",3);
          db.insert(DATABASE_HISCORES,null,initialValues); // 10 default rows for game 3
        }
      }
      // version 4 steps
      if(oldVersion==4)
      {
        // From version 4, only h11 to h13 and the game 3 scores are added.
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h11 integer");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h12 integer");
        db.execSQL("ALTER TABLE user_prefs ADD COLUMN h13 integer");
        int hiscores[]={15000,12500,10000,7500,5000,3000,2000,1500,1000,750};
        for(int i=0;i<10;i++)
        {
          ContentValues initialValues=new ContentValues();
          initialValues.put("pname","Pixelworks");
          initialValues.put("credits",hiscores[i]);
          initialValues.put("game",3);
          db.insert(DATABASE_HISCORES,null,initialValues); // 10 default rows for game 3
        }
      }
    }
  }
}
