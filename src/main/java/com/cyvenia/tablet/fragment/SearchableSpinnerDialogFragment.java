/*
 * The caller sets an adapter and a listener before the dialog shows. onViewCreated binds the
 * views, attaches the adapter to the list and registers this class for query changes and item
 * clicks. Each keystroke goes to onSearchTextChanged, and each click goes to onItemSelected with
 * the clicked item cast to T. onDestroyView releases the bindings.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;

/**
 * Picker dialog: a search box over a list. Typing and picking are passed to the listener, which
 * reloads the adapter and dismisses the dialog itself.
 */
public class SearchableSpinnerDialogFragment<T> extends DialogFragment
        implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    @BindView(R.id.input_search) SearchView vSearchView;
    @BindView(android.R.id.list) ListView vListView;
    private Unbinder unbinder;

    /**
     * Attached only in onViewCreated, so setAdapter must come before the view is created; a later
     * call does not reach the list.
     */
    private ListAdapter mAdapter;
    private SearchableSpinnerListener<T> mListener;

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setSearchableSpinnerListener(SearchableSpinnerListener<T> listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searchable_spinner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        // Keeps the search field expanded instead of collapsed to an icon.
        vSearchView.setIconifiedByDefault(false);
        vSearchView.setOnQueryTextListener(this);
        vListView.setAdapter(mAdapter);
        vListView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast is unchecked, so the adapter's items must be of type T or the listener hits a
        // ClassCastException.
        if (mListener != null) mListener.onItemSelected((T) parent.getItemAtPosition(position));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (mListener != null) mListener.onSearchTextChanged(newText);
        return true;
    }

    public interface SearchableSpinnerListener<T> {
        void onItemSelected(T item);

        void onSearchTextChanged(String text);
    }
}
