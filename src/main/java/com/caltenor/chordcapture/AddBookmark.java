/*
 * Lets the user name a bookmark handed in by the caller and pick a folder for it before it is
 * stored. The caller supplies the suggested name in the "chordName" extra and the Bookmark itself
 * in "bookmarkToSave". Tapping the folder label opens SelectFolder, whose result replaces the id
 * and name of the static currentFolder. Save writes the bookmark through the DAO into that folder
 * and returns the caller's intent. The DAO is opened in onCreate and closed in onDestroy.
 */
package com.caltenor.chordcapture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltenor.chordcapture.persistence.Bookmark;
import com.caltenor.chordcapture.persistence.BookmarksDAO;
import com.caltenor.chordcapture.persistence.Folder;

public class AddBookmark extends Activity
{
	BookmarksDAO dao ;
	/**
	 * Static, so the folder last chosen stays selected for later launches of this screen in the
	 * same process; a new Folder is made only when none exists yet.
	 */
	public static Folder currentFolder ;
	TextView folderName ;
	public static final int REQ_FOLDER = 0 ;
	
		/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setTitle("Save Bookmark");
        setContentView(R.layout.addbookmark);
        
        dao = new BookmarksDAO(getApplicationContext()) ;
        
        if(currentFolder == null)
        	currentFolder = new Folder() ;
        
        Button cancel = (Button) findViewById (R.id.CancelButton);
        Button save = (Button) findViewById (R.id.SaveButton);
        final EditText chordName = (EditText) findViewById(R.id.ChordName) ;
        chordName.setText(this.getIntent().getCharSequenceExtra("chordName"));
        folderName = (TextView) findViewById(R.id.FolderName) ;
        
        folderName.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Intent selectFolderIntent = new Intent(v.getContext(), SelectFolder.class) ;
				
				// The reply comes back to onActivityResult under REQ_FOLDER.
				startActivityForResult(selectFolderIntent, REQ_FOLDER) ;
			}
        }) ;
        
        refreshFolderName();
        
        cancel.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();				
			}
		});
                 
        save.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Intent intent = getIntent();
				
				// The caller must put a Bookmark under "bookmarkToSave"; only its name and
				// containing folder are set here before createBookmark.
				Bookmark aBookmark = (Bookmark)intent.getSerializableExtra("bookmarkToSave") ;
				
				aBookmark.name = chordName.getText().toString() ;
				aBookmark.containingFolder = currentFolder.id ;
				
				dao.createBookmark(aBookmark) ;
				
				setResult(RESULT_OK,intent);
				finish();
			}
        });
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	// Android delivers onActivityResult before onResume, so after a folder pick the DAO reads
    	// the folder by its new id before the label is redrawn.
    	dao.readFolder(currentFolder) ;
    	refreshFolderName();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	if(requestCode == REQ_FOLDER && resultCode == RESULT_OK)
    	{
    		// A missing "folderid" extra gives the root folder.
    		currentFolder.id = data.getLongExtra("folderid", BookmarksDAO.ROOT_FOLDER_ID) ;
    		currentFolder.name = data.getStringExtra("foldername") ;
    		refreshFolderName();
    	}
    	
    }
    
    private void refreshFolderName()
    {
    	folderName.setText(" > " + currentFolder.name) ;
    }

    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	dao.close() ;
    }
}
