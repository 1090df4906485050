package com.caltenor.chordcapture;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caltenor.chordcapture.persistence.BookmarksDAO;
import com.caltenor.chordcapture.persistence.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the root folder and every folder beneath it, depth first, and returns the one tapped in
 * the "folderid" and "foldername" extras.
 */
public class SelectFolder extends ListActivity
{
	public static final int INDENT = 20 ;
	
	BookmarksDAO dao ;
	ArrayList<Folder> folderList ;
	LayoutInflater mInflater;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setTitle("Select Folder");
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dao = new BookmarksDAO(getApplicationContext()) ;
        
        folderList = new ArrayList<Folder>() ;
        // A new Folder is the root, id -1 named "Bookmarks".
        addFolderAndSubfolders(new Folder(), 0) ;
        
        setListAdapter(new SelectFolderAdapter(this, R.layout.selectfolderlist, R.id.folderlisttitle, folderList));
        
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        	{
        		Folder selectedFolder = folderList.get(position) ;
        		Intent intent = new Intent() ;
        		intent.putExtra("folderid", selectedFolder.id) ;
        		intent.putExtra("foldername", selectedFolder.name) ;
        		setResult(RESULT_OK, intent);
        		finish();
        	}
		});
    }
    
    /**
     * Adds the folder, then each folder beneath it one level deeper, so every folder comes right
     * after its parent and before the parent's next sibling.
     */
    private void addFolderAndSubfolders(Folder aFolder, int depth)
    {
    	aFolder.depth = depth ;
    	folderList.add(aFolder) ;
    	for(Folder subFolder : dao.readFoldersInFolder(aFolder.id))
    		addFolderAndSubfolders(subFolder, depth + 1) ;
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	dao.close() ;
    }
    
    private class SelectFolderAdapter extends ArrayAdapter<Folder>
    {
        public SelectFolderAdapter(Context context, int resource, int textViewResourceId, List<Folder> objects) 
        {
			super(context, resource, textViewResourceId, objects);
		}
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	Folder aFolder = getItem(position);
            if (convertView == null) 
            	convertView = mInflater.inflate(R.layout.selectfolderlist, null);
            // Each level of depth indents the row further.
            float density = getResources().getDisplayMetrics().density ;
            convertView.setPadding((int)(aFolder.depth * INDENT * density), 0, 0, 0) ;
            ((TextView)convertView.findViewById(R.id.folderlisttitle)).setText(aFolder.name) ;
            return convertView;
        }
    }
}
