package app.core;

public interface ListAdapterCallbacks {
    int getListSize();

    ListItemHolder onCreateHolder();

    void onBindHolder(ListItemHolder holder, int position);
}
