// A stand-in for the lapism SearchView library (com.lapism.searchview), not served by the registry:
// the listener interfaces and constants the app calls.
package com.lapism.searchview;

public class Search {

    public interface OnLogoClickListener {
        void onLogoClick();
    }

    public interface OnOpenCloseListener {
        void onOpen();

        void onClose();
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(CharSequence query);

        void onQueryTextChange(CharSequence newText);
    }
}
