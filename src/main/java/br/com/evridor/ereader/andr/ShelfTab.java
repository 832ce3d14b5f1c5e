/*
 * Tablet variant of the shelf screen that switches content with action bar tabs instead of touch
 * targets. onCreate builds the UI only when Configuration.mainPackageName matches this package,
 * and then adds three tabs whose listeners drive the content. The library and archived tabs
 * replace the fragment in shelfContent and hide the webFragment container. The store tab shows
 * that container and places lojaFragment in it with the current url. Back on the archived tab
 * returns to the library tab, and updateLibraryScreen reloads the shelf on the UI thread.
 */
package br.com.evridor.ereader.andr;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.util.ArrayList;

public class ShelfTab extends Shelf {

    LivroDetailsView livroDetails;
    boolean isDetailsFragmentReaady = false;
    boolean isShelfFragmentReady = false;
    boolean isShowingLoja = false;
    public String url;

    Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            getActionBar();
        }
    };

    public void updateSelectedBook(LivroCliente livro) {
        Configuration.selectedLivro = livro;
    }

    /**
     * replace drops whatever fragment sits in shelfContent, so no separate removal is needed;
     * hiding webFragment leaves only the shelf visible.
     */
    public void addBiblioteca() {
        findViewById(R.id.webFragment).setVisibility(View.GONE);
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        shelfFragment = new ShelfFragment();
        shelfFragment.isArchived = false;
        ft.replace(R.id.shelfContent, shelfFragment, "Biblioteca");
        ft.commit();

    }

    /**
     * Same as addBiblioteca but with isArchived set; it is reached only for non-local users
     * through the archived tab.
     */
    public void addArchived() {
        findViewById(R.id.webFragment).setVisibility(View.GONE);
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        shelfFragment = new ShelfFragment();
        shelfFragment.isArchived = true;
        ft.replace(R.id.shelfContent, shelfFragment, "Arquivado");
        ft.commit();
    }

    @Override
    public void deleteFOptionsFragment() {
    }

    /**
     * Removes the details fragment and clears the reference, so the next addLivroDetailsFragment
     * call adds a new one.
     */
    @Override
    public void deleteLivroDetailsFragment() {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(livroDetails);
        ft.commit();
        livroDetails = null;
    }

    /**
     * At most one details fragment at a time: while livroDetails is non-null, calls with another
     * bookId are ignored.
     */
    public void addLivroDetailsFragment(String bookId) {
        if (livroDetails == null) {
            livroDetails = new LivroDetailsView();
            livroDetails.livroId = bookId;
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.livroDetailsFragment, livroDetails, "LivroDetails");
            ft.commit();
        }
    }

    private void removeAllFrags(FragmentTransaction ft) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // For any other package name, no content view or tabs are set up and the book lists are
        // not loaded.
        if (Configuration.mainPackageName.equals("br.com.evridor.ereader.andr")) {

            setContentView(R.layout.shelf_tab);

            ActionBar actionBar = getActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayUseLogoEnabled(true);

            BibliotecaTabListener bibliotecaTabListener = new BibliotecaTabListener(shelfFragment);
            ArchivedTabListener archivedfTabListener = new ArchivedTabListener(shelfFragment);
            LojaTabListener lojaTabListener = new LojaTabListener(lojaFragment);

            // In tabs mode the first tab added becomes selected, which runs
            // BibliotecaTabListener.onTabSelected and so addBiblioteca. The add order fixes the
            // indices 0 library, 1 archived and 2 store, which onKeyDown, the archived dialog and
            // openBiblioteca rely on.
            actionBar.addTab(actionBar.newTab().setText("Biblioteca").setTabListener(bibliotecaTabListener));
            actionBar.addTab(actionBar.newTab().setText("Itens arquivados").setTabListener(archivedfTabListener));
            actionBar.addTab(actionBar.newTab().setText("Loja").setTabListener(lojaTabListener));

            // Lists for the logged user, stored in static Configuration fields shared with other
            // screens.
            Configuration.livrosArchived = (ArrayList<LivroCliente>) Database.getInstance().livro.listArchived(Database.getInstance().user.getLoggedUser());
            Configuration.livrosLibrary = (ArrayList<LivroCliente>) Database.getInstance().livro.listLibrary(Database.getInstance().user.getLoggedUser());
        }


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();

        handler.sendEmptyMessage(0);

    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The handler message is sent only when hasFocus is set and a user is logged in.
        if (hasFocus) {
            if (Database.getInstance().user.getLoggedUser() != null) {
                handler.sendEmptyMessage(0);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is matched by its title text; reload(true) runs only while a shelf fragment is
        // held.
        if (item.getTitle().equals("Atualizar biblioteca")) {
            Configuration.libraryNeverLoad = true;
            if (shelfFragment != null)
                reload(true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.layout.menu_tab, menu);

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the archived tab (index 1), back selects the library tab and is consumed; on any
        // other tab it falls through to Shelf.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            ActionBar actionBar = getActionBar();
            if (actionBar.getSelectedNavigationIndex() == 1) {
                actionBar.setSelectedNavigationItem(0);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The store tab listener copies url into the store fragment on its next selection. Index 2 is
     * the "Loja" tab.
     */
    public void openBiblioteca(String url) {
        this.url = url;
        getActionBar().setSelectedNavigationItem(2);
    }

    @Override
    public void updateLibraryScreen() {
        // runOnUiThread lets the reload touch fragment views on the main thread whichever thread
        // calls this; on the main thread it runs at once.
        runOnUiThread(new Runnable() {

            public void run() {
                if (shelfFragment != null) {
                    shelfFragment.reload();
                }
            }
        });
    }

    public class BibliotecaTabListener implements ActionBar.TabListener {
        private ShelfFragment mFragment;

        public BibliotecaTabListener(ShelfFragment fragment) {
            mFragment = fragment;
        }

        /**
         * Each selection builds a new library fragment through addBiblioteca; reselecting the
         * current tab does nothing.
         */
        public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
            addBiblioteca();
        }

        public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        }

        public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        }
    }

    public class ArchivedTabListener implements ActionBar.TabListener {
        private ShelfFragment mFragment;

        public ArchivedTabListener(ShelfFragment fragment) {
            mFragment = fragment;
        }

        /**
         * Local users get a login prompt instead of the archived list. Both answers select tab 0
         * so the archived tab does not stay selected with no content loaded for it, and "Sim" also
         * opens the user list.
         */
        public void onTabSelected(final ActionBar.Tab tab, android.app.FragmentTransaction ft) {

            if (Database.getInstance().user.isLocalUser()) {

                final ActionBar actionBar = getActionBar();
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ShelfTab.this);
                dlgAlert.setMessage(getString(R.string.need_login));
                dlgAlert.setTitle("Saraiva");
                dlgAlert.setPositiveButton("Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showUserList(true);
                                actionBar.setSelectedNavigationItem(0);
                            }
                        });
                dlgAlert.setNegativeButton("Não",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                actionBar.setSelectedNavigationItem(0);
                            }
                        });
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
            } else {
                addArchived();
            }
        }

        public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        }

        public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        }
    }

    private class LojaTabListener implements ActionBar.TabListener {
        private LojaFragment mFragment;

        public LojaTabListener(LojaFragment fragment) {
            mFragment = fragment;
        }

        /**
         * Shows the web container, creates lojaFragment only on the first selection and reuses it
         * afterwards, and copies url on every selection. The fragment therefore gets the address
         * from openBiblioteca, or null after a plain tab switch.
         */
        public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {

            findViewById(R.id.webFragment).setVisibility(View.VISIBLE);

            android.support.v4.app.FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();

            if (lojaFragment == null) {
                lojaFragment = new LojaFragment();
            }

            lojaFragment.url = url;
            ft1.replace(R.id.webFragment, lojaFragment, "Loja");
            ft1.commit();

        }

        /**
         * Clearing url means the address given to openBiblioteca applies to one store visit only;
         * a later tap on the store tab passes null.
         */
        public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
            getSupportFragmentManager().beginTransaction();
            url = null;
        }

        public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        }
    }
}
