/*
 * Builds the tablet shelf screen. After the base setup it sets the shelf_tab layout and puts the
 * action bar in tab mode with two tabs, whose listeners both receive the base class's
 * shelfFragment. It then loads the logged user's archived and library books into Configuration's
 * static lists.
 */
package br.com.evridor.ereader.andr.conecte;

import android.app.ActionBar;
import android.os.Bundle;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.util.ArrayList;

/**
 * The flavor's tablet shelf: the base one with its library and archived tabs, without the store.
 */
public class ShelfTab extends br.com.evridor.ereader.andr.ShelfTab {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shelf_tab);

        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);

        actionBar.addTab(actionBar.newTab().setText("Biblioteca").setTabListener(new BibliotecaTabListener(shelfFragment)));
        actionBar.addTab(actionBar.newTab().setText("Itens arquivados").setTabListener(new ArchivedTabListener(shelfFragment)));

        // The casts require the DAO to return ArrayList instances; because these lists are static,
        // they outlive this activity instance.
        Configuration.livrosArchived = (ArrayList<LivroCliente>) Database.getInstance().livro.listArchived(Database.getInstance().user.getLoggedUser());
        Configuration.livrosLibrary = (ArrayList<LivroCliente>) Database.getInstance().livro.listLibrary(Database.getInstance().user.getLoggedUser());
    }
}
