/*
 * Browses one folder of the bookmark store as a list of folders and bookmarks, and lets the user
 * open, rename, move and delete them. Tapping a bookmark returns it in the "bookmarkToLoad" extra.
 * Tapping a folder starts another copy of this screen for that folder; each level passes an OK
 * result up and finishes, so the choice reaches the first caller. A long press stores the pressed
 * item in editingManagable, and the context menu, the dialogs and the SelectFolder reply then act
 * on it. Each change is written through the DAO and followed by syncAdapter, which reloads the
 * list.
 */
package com.caltenor.chordcapture;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenor.chordcapture.persistence.Bookmark;
import com.caltenor.chordcapture.persistence.BookmarksDAO;
import com.caltenor.chordcapture.persistence.Folder;
import com.caltenor.chordcapture.persistence.Managable;

import java.util.ArrayList;
import java.util.List;

public class ManageBookmarks extends ListActivity
{
	/**
	 * Request codes that tell onActivityResult whether a nested folder screen or SelectFolder
	 * replied.
	 */
	public static final int REQ_MANAGE_BOOKMARKS = 0 ;
	public static final int REQ_SELECT_FOLDER =1 ;
	
	/**
	 * Ids passed to showDialog; each one selects a different dialog in onCreateDialog and
	 * onPrepareDialog.
	 */
	public static final int DIALOG_NEWFOLDER = 0 ;
	public static final int DIALOG_RENAMEFOLDER = 1 ;
	public static final int DIALOG_RENAMEBOOKMARK = 2 ;
	public static final int DIALOG_DELETEFOLDER = 3 ;
	
	BookmarksDAO dao ;
	Context context;
	Folder currentFolder ;
	/**
	 * Backing list of the adapter; syncAdapter refills this same list in place rather than
	 * replacing it.
	 */
	ArrayList<Managable> folderbookmarkList ;
	ManageBookmarksAdapter adapter ;
	LayoutInflater mInflater;
	EditText newManagableName ;
	/**
	 * The item last long-pressed; it must stay set while a dialog is open or SelectFolder is
	 * running, and it is saved across recreation.
	 */
	Managable editingManagable ;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Restores the item a rename, delete or move was started on, since the reply may reach a
        // new instance of this screen.
        if(savedInstanceState != null)
        	editingManagable = (Managable)savedInstanceState.getSerializable("editingManagable") ;
        
        context = getApplicationContext() ;
        setTitle("Manage Bookmakrs");
        mInflater =  (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dao = new BookmarksDAO(context) ;      
        
        if(currentFolder == null)
        	currentFolder = new Folder();
         
       
        // This is the root folder when the caller passed no "currentFolder" extra; that id is
        // handed to the DAO as is.
        currentFolder.id = getIntent().getLongExtra("currentFolder", BookmarksDAO.ROOT_FOLDER_ID) ;
        
        // Loads the folder's children once here; every later change reloads through syncAdapter.
        folderbookmarkList = dao.readFoldersAndBookmarksInFolder(currentFolder) ;
        
        adapter = new ManageBookmarksAdapter(this, R.layout.managebookmarkslist, R.id.folderorbookmarklisttitle, folderbookmarkList) ;
        setListAdapter(adapter);
        
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
       
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
        	public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) 
        	{
        		// Bookmarks end the browse; anything else is treated as a folder and opens one
        		// level deeper.
        		if(adapter.getItem(position) instanceof Bookmark)
        		{
        			Intent intent = new Intent() ;
        			Bookmark bookmarkToLoad = (Bookmark)adapter.getItem(position) ;
        			
        			// The list item is passed to readBookmark before being sent back, so whatever
        			// the DAO loads into it travels in the result.
        			dao.readBookmark(bookmarkToLoad) ;
        			
        			intent.putExtra("bookmarkToLoad", bookmarkToLoad) ;
            		setResult(RESULT_OK,intent);
            		finish();			
        		}
        		else
        		{
        			// The child screen reads this id through the "currentFolder" extra in its
        			// onCreate, and its reply arrives here as REQ_MANAGE_BOOKMARKS.
        			Intent intent = new Intent(view.getContext(), ManageBookmarks.class) ;
        			intent.putExtra("currentFolder", adapter.getItem(position).id) ;
                	startActivityForResult(intent, REQ_MANAGE_BOOKMARKS);
        		}
        	}
		});
              
        // Long presses on rows lead to onCreateContextMenu.
        registerForContextMenu(lv);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.addfoldermenu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.addfolder: 
                showDialog(DIALOG_NEWFOLDER);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    
    /**
     * Reloads the list after a write: clear empties the adapter's list, which is
     * folderbookmarkList itself, the folder's current children are appended to that list directly,
     * and notifyDataSetChanged redraws the rows.
     */
    private void syncAdapter()
    {
    	adapter.clear() ;
    	
    	for(Managable aManagable : dao.readFoldersAndBookmarksInFolder(currentFolder))
    		folderbookmarkList.add(aManagable) ;
    	
    	adapter.notifyDataSetChanged() ;
    }
    
    
    /**
     * Runs only once per id, since showDialog keeps built dialogs; text that must change each time
     * is set in onPrepareDialog. Each call inflates a fresh name field, and the buttons read it
     * through nameField, because newManagableName is overwritten by the next build.
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {    
   
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.addfolderdialog,(ViewGroup) findViewById(R.id.adddialoglayout));
         
    	newManagableName = (EditText)layout.findViewById(R.id.newfoldername);
    	// Dialogs are reused, so each one's buttons keep to the field it was built with.
    	final EditText nameField = newManagableName ;
       
        switch(id)
        {
        case DIALOG_NEWFOLDER:
 
        	// Tapping the field empties it, so the user does not have to delete earlier text.
        	newManagableName.setOnClickListener(new View.OnClickListener() 
        	{
				@Override
				public void onClick(View v) 
				{
					nameField.setText("") ;
				}
			});
        	
        	builder.setMessage("Add a folder")
        		   .setCancelable(false)
        		   .setPositiveButton("Done", new DialogInterface.OnClickListener() 
        		   {
        			public void onClick(DialogInterface dialog, int id) 
        			{
        				Folder newFolder = new Folder() ;
        				newFolder.name = nameField.getText().toString() ;
        				// The new folder goes inside the folder this screen shows.
        				newFolder.containingFolder = currentFolder.id ;
        				dao.createFolder(newFolder) ;
        				syncAdapter();
        			}
        		})
                 .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
        		 {
        			public void onClick(DialogInterface dialog, int id) 
        			{	
        				dialog.cancel();
        			}
        		});
        	break ;
        	
        case DIALOG_RENAMEFOLDER:	
        	// Fills in the name only on the first build; onPrepareDialog sets it on later
        	// showings.
        	newManagableName.setText(editingManagable.name) ;
        	
        	builder.setMessage("Rename folder")
        	   .setCancelable(false)
        	   .setPositiveButton("Done", new DialogInterface.OnClickListener() 
        	   {
        		public void onClick(DialogInterface dialog, int id) 
        		{	
        			editingManagable.name = nameField.getText().toString() ;
					// This dialog opens from the folder context menu, which onCreateContextMenu
					// shows only for items that are not Bookmarks.
					dao.updateFolder((Folder)editingManagable) ;
					syncAdapter();
        		}
        	   })
        	   .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
        	   {
        		public void onClick(DialogInterface dialog, int id) 
        		{
        			dialog.cancel();
        		}
        	   });
        	break ;
        	
        case DIALOG_RENAMEBOOKMARK:	
        	newManagableName.setText(editingManagable.name) ;
        	
        	builder.setMessage("Rename bookmark")
        	   .setCancelable(false)
        	   .setPositiveButton("Done", new DialogInterface.OnClickListener() 
        	   {
        		public void onClick(DialogInterface dialog, int id) 
        		{
        			editingManagable.name = nameField.getText().toString() ;
					// Reached only from the bookmark context menu, so editingManagable is a
					// Bookmark here.
					dao.updateBookmark((Bookmark)editingManagable) ;
					syncAdapter();
        		}
        	   })
        	   .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
        	   {
        		public void onClick(DialogInterface dialog, int id) 
        		{
        			dialog.cancel();
        		}
        	   });
        	break ;
        	
        // A confirmation only: it returns before setView, so it has no name field and
        // onPrepareDialog leaves it alone. Unlike the name dialogs, Back can cancel it.
        case DIALOG_DELETEFOLDER:	
        	builder.setMessage("All content of the folder will be permanatly deleted")
        		   .setCancelable(true)
        	       .setPositiveButton("Done", new DialogInterface.OnClickListener() 
        	       {
        		    public void onClick(DialogInterface dialog, int id) 
        		    {
        		    	dao.deleteFolder((Folder)editingManagable) ;
        		    	syncAdapter();
        		    }
        	       })
        	       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
        	       {
        		   public void onClick(DialogInterface dialog, int id) 
        		   {
        			   dialog.cancel();
        		   }
        	       });
        	return builder.create() ;
        
        default:
        	break ;
        }

        // The name dialogs show the field inflated above; an unknown id gets a dialog with just
        // that field.
        builder.setView(layout);
        return builder.create() ;
    }
    
    /**
     * Called before every showing, so a rename dialog built for an earlier item is reset to the
     * current editingManagable's name.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) 
    {
    	switch(id)
    	{
    	case DIALOG_RENAMEFOLDER:
    	case DIALOG_RENAMEBOOKMARK:
    		// The shown dialog's own field, once the dialog has been created.
    		EditText shownField = (EditText)dialog.findViewById(R.id.newfoldername) ;
    		if (shownField != null) shownField.setText(editingManagable.name) ;
    		break ;
    	default:
    		break ;
    	}   	
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
          super.onCreateContextMenu(menu, v, menuInfo);
     
          AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo ;
          // Records the pressed row, so the later menu choice, dialog or SelectFolder reply acts
          // on this item.
          editingManagable = adapter.getItem(info.position) ;
          
          MenuInflater inflater = getMenuInflater();          
          
          // The menu depends on the item type, so folder actions are never offered for a bookmark
          // and the casts in the handlers hold.
          if(editingManagable instanceof Bookmark)
        	  inflater.inflate(R.menu.bookmarkcontextmenu, menu);
          else
        	  inflater.inflate(R.menu.foldercontextmenu, menu);
     }        
    
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();             
   
      switch (item.getItemId()) 
      {
          case R.id.movefolder :
          case R.id.movebookmark : 
        	  // Both moves pick a target through SelectFolder; editingManagable still holds the
        	  // item when the reply reaches onActivityResult.
        	  Intent intent = new Intent(getApplicationContext(), SelectFolder.class) ;
        	  startActivityForResult(intent, REQ_SELECT_FOLDER);
        	  return true ;
        	  
          case R.id.renamebookmark : 
        	  showDialog(DIALOG_RENAMEBOOKMARK);
        	  return true ;
        	  
          case R.id.deletebookmark : 
        	  // Bookmarks are deleted at once, without the confirmation dialog that folders get.
        	  dao.deleteBookmark((Bookmark)editingManagable) ;
        	  syncAdapter();
        	  return true ;
        	  
          case R.id.deletefolder : 
        	  showDialog(DIALOG_DELETEFOLDER);
        	  return true;
        	  
          case R.id.renamefolder: 
        	  showDialog(DIALOG_RENAMEFOLDER);
        	  return true ;
        	  
          default:
        	  break ;
      }
      return super.onContextItemSelected(item);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// An OK reply from a deeper level carries the chosen bookmark; forwarding it and finishing
    	// passes it up one more level. Any other reply, such as Back, leaves the user in this
    	// folder.
    	if(requestCode == REQ_MANAGE_BOOKMARKS)
    	{
    		if(resultCode == RESULT_OK)
    		{
    			setResult(RESULT_OK,data) ;
    			finish() ;
    		}
    	}
    	else if(requestCode == REQ_SELECT_FOLDER)
    	{
    		if(resultCode == RESULT_OK)
    		{
    			// The target folder from SelectFolder, or the root if the extra is missing. Folders and
    			// bookmarks are saved through different DAO calls, so the item's type decides
    			// which one.
    			editingManagable.containingFolder = data.getLongExtra("folderid", BookmarksDAO.ROOT_FOLDER_ID) ;
    			if(editingManagable instanceof Folder)
    				dao.updateFolder((Folder)editingManagable) ;
    			else
    				dao.updateBookmark((Bookmark)editingManagable) ;
    			
    			// Reloads so the list shows this folder's contents after the move.
    			syncAdapter();
    		}
    	}  	
    }
    

    
    /** Keeps the item of an open dialog or move for the screen rebuilt after a rotation. */
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
    	super.onSaveInstanceState(outState);
    	// Stored as a Serializable, so onCreate gets back a copy of the item, not the list's own
    	// object.
    	outState.putSerializable("editingManagable", editingManagable) ;
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	// The DAO is opened in onCreate and closed here, so it lives exactly as long as the
    	// screen.
    	dao.close() ;
    }
    
    
    /**
     * Shows each Managable as its name beside a folder or non-folder icon, reusing row views that
     * the ListView recycles.
     */
    private class ManageBookmarksAdapter extends ArrayAdapter<Managable>
    {
        public ManageBookmarksAdapter(Context context, int resource, int textViewResourceId, List<Managable> objects) 
        {
			super(context, resource, textViewResourceId, objects);
		}
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	ViewHolder holder ;
        	
        	Managable aManagable = getItem(position);
        	//If it's the first time that this item is displayed then inflate the list item
            if (convertView == null) 
            { 
            	convertView = mInflater.inflate(R.layout.managebookmarkslist, null);      
                
                // The holder is made once per new row view and kept in its tag, so recycled rows
                // skip the view lookups.
                holder = new ViewHolder(convertView);	
                convertView.setTag(holder);	
            } 
            //Retrieve already initialized views from the holder.
            holder = (ViewHolder) convertView.getTag();
            //Set the folder/bookmark title.
            TextView name = holder.getTitle();
            name.setText(aManagable.name);      
            //Set folder/bookmark image
            ImageView folderImage = holder.getImage();
            // The icon is set on every call, because a recycled row may still show the icon of an
            // item of the other type.
            if(aManagable instanceof Folder)
            	folderImage.setImageResource(R.drawable.folder) ;
            else
            	folderImage.setImageResource(R.drawable.nonfolder) ;   	
            
            return convertView;
        }
        
        /** Find and store  reference to views for a list row. */
        private class ViewHolder 
        {
            /**
             * Lookups are lazy: each child view is found on first use and then cached for the life
             * of the row.
             */
            private View mRow;
            private TextView title = null;
            private ImageView img = null;
            
            public ViewHolder( View row ) 
            {
                mRow = row;
            }
            
            public TextView getTitle() 
            {
                if( null == title )
                    title = (TextView)mRow.findViewById( R.id.folderorbookmarklisttitle );
                
                return title;
            }
            
            public ImageView getImage() 
            {
            	if( null == img )
                    img = (ImageView)mRow.findViewById( R.id.folderorbookmarklistimg );
                
                return img;
            }           
        }       
    }
}
