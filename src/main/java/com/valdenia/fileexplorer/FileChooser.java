package com.valdenia.fileexplorer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdenia.election.BaseActivity;
import com.valdenia.election.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folders and then the files of the folder in the "currentpath" extra. A folder row
 * opens that folder, the ".." row its parent; a file row returns RESULT_OK with the file's folder
 * in GetPath and its name in GetFileName.
 */
public class FileChooser extends BaseActivity {
	private ListView fileListView;
	private File currentDir;
	private final ArrayList<File> entries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_chooser);
		fileListView = (ListView) findViewById(R.id.fileListView);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = entries.get(position);
				if (f.isDirectory()) {
					fill(f);
				} else {
					Intent data = new Intent();
					data.putExtra("GetPath", currentDir.getAbsolutePath());
					data.putExtra("GetFileName", f.getName());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		fill(new File(getIntent().getStringExtra("currentpath")));
	}

	private void fill(File dir) {
		currentDir = dir;
		setActionBarTitle(dir.getAbsolutePath(), R.layout.titleview);
		entries.clear();
		ArrayList<String> names = new ArrayList<String>();
		if (dir.getParentFile() != null) {
			entries.add(dir.getParentFile());
			names.add("..");
		}
		File[] files = dir.listFiles();
		if (files == null)
			files = new File[0];
		Arrays.sort(files);
		// Folders first, then files, each in name order.
		for (int pass = 0; pass < 2; pass++) {
			for (File f : files) {
				if (f.isDirectory() == (pass == 0)) {
					entries.add(f);
					names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
				}
			}
		}
		fileListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
