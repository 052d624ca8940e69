/*
 * Lists the saved players for one game and returns the chosen name, upper-cased, to the caller
 * under "name". The game number from the intent is set on a database adapter that supplies the
 * list, adds and deletes players, and keeps a "last" flag on the most recently chosen player. Both
 * adding a name and picking a name move that flag; the back key returns an empty name. Each
 * database use opens and closes the adapter around its own work.
 */
package com.alvavo.game.pokermachinelite;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SelectPlayer extends ListActivity {
	private DBAdapter db = new DBAdapter(this);
	private ListView lv;
	private Context mContext;
	private int game;
	/**
	 * Backs the list adapter, so a list position indexes this list directly; it must stay in step
	 * with what is shown.
	 */
	private List<String> listOfPlayers = new ArrayList<String>();
	//----------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 		mContext = this;
 		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.select_user);
    	// = Get intent parameters ====================
    	Bundle extras = getIntent().getExtras();
		// Required extra; the adapter is tied to this game before any query runs.
		game = extras.getInt("game");
        // = Setup database ===========================
        db.game = game;
		// = Setup controls ===========================
		Button btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddNewPlayer();
			}
        });
        // = Get all names from database ==============
        db.open();
		Cursor c = db.getAllRows();
		if(c != null) {
			// Column 1 of each row is read as the player name. The cursor starts before the first
			// row, so moveToNext comes before each read.
			for(int i = 0; i < c.getCount(); i++){
				c.moveToNext();
				listOfPlayers.add(c.getString(1));
			}
			c.close();
		}
		db.close();
		// ============================================================================
		ListAdapter adapter = new ArrayAdapter<String>(
		    this, R.layout.listrow, R.id.text, listOfPlayers);
		setListAdapter(adapter);
		lv = getListView();
		lv.setOnItemClickListener(mListItemClickListener);
        // = Create context menu ================== 
		lv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			      menu.clearHeader();
			      // Item id 0 deletes; id 1 (Cancel) is not handled, so onContextItemSelected
			      // returns false for it.
			      menu.add(0, 0, 1, "Delete this player!");
			      menu.add(0, 1, 2, "Cancel");
			}
		});		
    }
	 // ============================================================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
   	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	   		//-- Return intent to parent -------------------
			Bundle bundle = new Bundle();
			// An empty name tells the caller no player was chosen; the result is set before the
			// default handling finishes the activity.
			bundle.putString("name", "");
		    Intent resultIntent = new Intent();
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);    		
    	}   	
   	    return super.onKeyDown(keyCode, event);
    }
	// ============================================================================
    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
    	boolean ret = false;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
        switch(aItem.getItemId()) {
        case 0:
			String pname = lv.getAdapter().getItem(info.position).toString();
			// Names are stored upper-cased, so the displayed name is normalised the same way
			// before the delete.
			pname = pname.toUpperCase();
			// = Delete the selected user =================
			db.open();
			db.deleteRecord(pname);
			db.close();
			// = Refresh the names list ===================
			RefreshList("");
			ret = true;
        	break;
        }
    	return ret;
    }
	//-------------------------------------------------------------------------
	private AdapterView.OnItemClickListener mListItemClickListener = new AdapterView.OnItemClickListener() {		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//- Save last player to db -------------------
			SetLastPlayer(listOfPlayers.get(position));
			//-- Return intent to parent -------------------
			Bundle bundle = new Bundle();
			bundle.putString("name", listOfPlayers.get(position).toUpperCase());
		    Intent resultIntent = new Intent();
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	};
	// ============================================================================
	private void RefreshList(String newplayer) {
		// = Refresh the names list ===================
		if(newplayer != "") {
			listOfPlayers.add(newplayer);
		}else {
			listOfPlayers.clear();
			db.open();
			Cursor c = db.getAllRows();
			if(c != null) {
				for(int i = 0; i < c.getCount(); i++){
					c.moveToNext();
					listOfPlayers.add(c.getString(1));
				}
				c.close();
			}
			db.close();
		}
		// A new adapter and click listener are set each time, so the view reflects the updated
		// list.
		ListAdapter adapter = new ArrayAdapter<String>(this, R.layout.listrow, R.id.text, listOfPlayers);
		setListAdapter(adapter);
		ListView lv = getListView();
		lv.setOnItemClickListener(mListItemClickListener);		
	}
	// ============================================================================
	private void AddNewPlayer() {
		final Dialog dialog = new Dialog(mContext, R.style.TransDialog);		
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.addplayer_dialog);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				EditText player = (EditText)dialog.findViewById(R.id.edit);
				// Names are upper-cased on entry, so "bob" and "BOB" count as the same player.
				String pl = player.getText().toString().toUpperCase();
				if(pl.length() != 0) {
					// = Add new player if it doesn't exist ==================
					if(db.findPlayer(pl) == 0) {
						db.open();
						db.insertNewRecord(pl);
						db.insertUnique();
						SetLastPlayer(pl);
						RefreshList(pl);
						db.close();
					}else {
						Toast.makeText(mContext, "Name already exists. Enter new name.", Toast.LENGTH_SHORT).show();
					}
				// The dialog closes for both a new and an existing name; only an empty name keeps
				// it open for another try.
				dialog.dismiss();
				}else {
					Toast.makeText(mContext, "You must enter a name", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	
	}
	// ============================================================================
	private void SetLastPlayer(String name) {
		// Moves the "last" marker for this game. It first clears the marker on the first row that
		// has it, then sets it on the first row with the given name; if no row matches the name,
		// no player is left marked.
		db.open();
		Cursor all = db.getAllRows();
		if(all != null) {
			all.close();
			Cursor c = db.findUser("last=1 and game=" + game);
		    if(c.moveToFirst()) {
		    	int pid = c.getInt(0);
		    	db.updateLast(pid, 0);
		    }
		    c.close();
		    // Quotes in the name are doubled so the SQL literal stays intact
		    c = db.findUser("name='"+name.replace("'", "''")+"' and game=" + game);
		    if(c.moveToFirst()) {
		    	int pid = c.getInt(0);
		    	db.updateLast(pid, 1);
		    }
		    c.close();
		}
		db.close();
	}
}
