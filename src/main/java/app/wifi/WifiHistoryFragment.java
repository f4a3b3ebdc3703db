/*
 * Tab that shows stored tags and history entries from TagDao and HistoryDao and opens
 * SearchActivity for the chosen one. initViews wires the views once, while onResume reloads both
 * lists from the DAOs each time the tab returns, so changes made on other screens appear. The
 * empty-history view and the grid are kept as opposites, and the clear actions update both the
 * store and the views on screen.
 */
package app.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.adapter.HistoryAdapter;
import app.db.HistoryDao;
import app.db.HistoryItem;
import app.db.TagDao;
import app.model.TagItem;

import com.welvavo.wnwxgjdz.BookMarkManagerActivity;
import com.welvavo.wnwxgjdz.R;
import com.welvavo.wnwxgjdz.SearchActivity;
import com.welvavo.wnwxgjdz.myview.FlowView;

import java.util.List;

public class WifiHistoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public GridView resultGrid;
    public FlowView tagsFlow;
    /**
     * historyTagsLayout wraps the tag flow and is shown only after onResume finds tags.
     * emptyHistoryView takes the grid's place when the history is empty.
     */
    public View historyTagsLayout;
    public View emptyHistoryView;

    public final void initViews(View view) {
        this.historyTagsLayout = view.findViewById(R.id.layout_ssls);
        this.emptyHistoryView = view.findViewById(R.id.llls);
        this.tagsFlow = view.findViewById(R.id.ssls);
        view.findViewById(R.id.layout_search).setOnClickListener(this);
        this.resultGrid = view.findViewById(R.id.gridview);
        this.resultGrid.setOnItemClickListener(this);
        view.findViewById(R.id.clear_his).setOnClickListener(this);
        view.findViewById(R.id.clear_tag).setOnClickListener(this);
        view.findViewById(R.id.layout_book_manager).setOnClickListener(this);
        this.tagsFlow.setChoseListener(new SsidChoiceListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_his:
                // When the empty view is on screen there is nothing to clear, and the grid may
                // have no HistoryAdapter yet, so the click returns before the cast.
                if (emptyHistoryView.isShown()) {
                    return;
                }
                HistoryDao.clearHistory();
                // The adapter's own list is emptied so the grid clears at once without a reload.
                HistoryAdapter adapter = (HistoryAdapter) this.resultGrid.getAdapter();
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                this.emptyHistoryView.setVisibility(View.VISIBLE);
                this.resultGrid.setVisibility(View.GONE);
                break;
            case R.id.clear_tag:
                // Stored tags are cleared and the whole tag section is hidden until onResume finds
                // tags again.
                TagDao.clearTags();
                this.tagsFlow.setTags(null);
                this.historyTagsLayout.setVisibility(View.GONE);
                break;
            case R.id.layout_book_manager:
                this.startActivity(new Intent(this.getActivity(), BookMarkManagerActivity.class));
                break;
            case R.id.layout_search:
                this.startActivity(new Intent(this.getActivity(), SearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_2, container, false);
        this.initViews(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The url of the tapped entry is sent as str with type 1, matching what a tag tap sends.
        HistoryAdapter adapter = (HistoryAdapter) parent.getAdapter();
        String str = adapter.items.get(position).url;
        Intent intent = new Intent(this.getActivity(), SearchActivity.class);
        intent.putExtra("str", str);
        intent.putExtra("type", 1);
        this.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        List<TagItem> tags = TagDao.getAllTags();
        List<HistoryItem> histories = HistoryDao.getAllHistory();
        // With no tags, this method leaves the section's visibility and the tag flow unchanged.
        if (tags.size() != 0) {
            this.historyTagsLayout.setVisibility(View.VISIBLE);
            // The names are copied in DAO order into the array that FlowView.setTags takes.
            String[] tagNames = new String[tags.size()];
            for (int i = 0; i < tags.size(); ++i) {
                tagNames[i] = tags.get(i).name;
            }
            tagsFlow.setTags(tagNames);
        }
        if (histories.size() != 0) {
            this.emptyHistoryView.setVisibility(View.GONE);
            this.resultGrid.setVisibility(View.VISIBLE);
            // A new adapter is built on each resume over the freshly loaded list.
            this.resultGrid.setAdapter(new HistoryAdapter(histories, this.getActivity()));
        } else {
            this.emptyHistoryView.setVisibility(View.VISIBLE);
            this.resultGrid.setVisibility(View.GONE);
        }
    }
}
