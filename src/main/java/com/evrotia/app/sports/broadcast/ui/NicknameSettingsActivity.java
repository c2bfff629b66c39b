/*
 * Lets the user type a nickname or pick one from a history list stored in a local database, then
 * save it. The database manager fills the shared list nicknames, and the adapter shows that same
 * list, so each change to it is followed by notifyDataSetChanged. A text watcher trims input to a
 * weighted length. Submitting stores the name both as a history record and under the preference
 * key nickname, and clearing empties the database and the list together.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.NicknameAdapter;
import com.evrotia.app.sports.broadcast.bean.Nickname;
import com.evrotia.app.sports.broadcast.util.NickNameDBManager;

import java.util.ArrayList;

public class NicknameSettingsActivity extends Activity {

	private EditText inputNickname;
	private Button submitNickname;
	private Button backFromNicknameSettings;
	private Button clearNicknameRecords;

	private ArrayList<Nickname> nicknames = new ArrayList<Nickname>();

	private NicknameAdapter mNicknameAdapter;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;

	/**
	 * Limit in weighted units from calculateLength, where ASCII characters count half and all
	 * other characters count one.
	 */
	public static final long MAXLENGHT = 10;

	private ListView nicknameRecords;
	private TextWatcher nicknameWatcher;
	private NickNameDBManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_nickname);
		backFromNicknameSettings = (Button) findViewById(R.id.nickname_settings_back);
		inputNickname = (EditText) findViewById(R.id.nickname_input);
		submitNickname = (Button) findViewById(R.id.nickname_submit);
		nicknameRecords = (ListView) findViewById(R.id.nickname_history);
		clearNicknameRecords = (Button) findViewById(R.id.nickname_clear_history);
		mPrefs = getSharedPreferences("app_prefs", 0);
		mEditor = mPrefs.edit();

		dbManager = new NickNameDBManager(this);
		// Fills the same list instance the adapter receives below, so later reloads reach the list
		// view without building a new adapter.
		dbManager.query(nicknames);
		mNicknameAdapter = new NicknameAdapter(this, nicknames);
		nicknameRecords.setAdapter(mNicknameAdapter);
		nicknameRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the tapped history entry into the field and puts the cursor at its end.
				String tmpName = nicknames.get(position).nickname;
				inputNickname.setText(tmpName);
				inputNickname.setSelection(tmpName.length());
			}
		});

		backFromNicknameSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		nicknameWatcher = new TextWatcher() {

			private int start;
			private int end;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

				start = inputNickname.getSelectionStart();
				end = inputNickname.getSelectionEnd();
				// Detached while trimming because each delete on s would otherwise call this
				// method again.
				inputNickname.removeTextChangedListener(nicknameWatcher);
				// Removes the character just before the cursor until the text is within the limit:
				// 21 ASCII characters weigh 10.5, round to 11 and lose one, leaving 20 that weigh
				// exactly 10.
				while (calculateLength(s.toString()) > MAXLENGHT) {
					s.delete(start - 1, end);
					start--;
					end--;
				}
				inputNickname.setSelection(start);
				inputNickname.addTextChangedListener(nicknameWatcher);
			}

			// Codes 1 to 126 add 0.5 and every other code adds 1, and the sum is rounded half up,
			// so two ASCII characters weigh the same as one wide character.
			private long calculateLength(String cs) {
				double length = 0;

				for (int i = 0; i < cs.length(); i++) {
					int tmp = cs.charAt(i);
					if (tmp > 0 && tmp < 127)
						length += 0.5;
					else
						length++;
				}
				return Math.round(length);
			}
		};

		inputNickname.addTextChangedListener(nicknameWatcher);

		submitNickname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickname = inputNickname.getText().toString();
				// Blank input and this one exact literal are ignored; nothing is stored or shown.
				if ("".equals(nickname.trim()) || "3G网友".equals(nickname)) {
					return;
				}
				dbManager.add(new Nickname(nickname));
				// Reloads the history into the shared list so the new entry appears once the
				// adapter is notified.
				dbManager.query(nicknames);
				inputNickname.setText("");
				mNicknameAdapter.notifyDataSetChanged();

				// The saved name goes to the private app_prefs file, and commit writes it
				// synchronously.
				mEditor.putString("nickname", nickname);
				mEditor.commit();
				
				Toast.makeText(NicknameSettingsActivity.this, "昵称设置成功！",
						Toast.LENGTH_SHORT).show();
			}
		});

		clearNicknameRecords.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Database and in-memory list are cleared together so the view keeps matching
				// storage.
				dbManager.clear();
				nicknames.clear();
				mNicknameAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbManager != null) {
			dbManager.closeDB();
		}
	}
}
