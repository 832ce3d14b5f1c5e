/*
 * Phone screen for the book shelf, built on Shelf. onCreate applies the fullscreen choice from
 * Configuration.statusBarVisible, inflates the shelf layout, loads the logged user's archived and
 * library book lists into Configuration, and shows the library. Three touch targets switch the
 * content area. Each calls setLines to move the underline and then one of addBiblioteca,
 * addArchived or addLoja, and these go through removeAllFrags in the same transaction, so at most
 * one of shelfFragment and lojaFragment is held. An options overlay fragment, foptions, opens from
 * the options button and closes on the back key or on a touch on the protect layer.
 */
package br.com.evridor.ereader.andr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.util.ArrayList;

public class ShelfPhone extends Shelf {

    /**
     * Store address handed to the next LojaFragment that addLoja creates; openBiblioteca sets it
     * before showing the store.
     */
    public String url;
    /**
     * Options overlay fragment. It is non-null exactly while the overlay is shown, and the back
     * key and the protect layer test it to decide whether to close the overlay instead of acting
     * normally.
     */
    FOptionsShelfFragment foptions;
    boolean isDetailsFragmentReaady = false;
    boolean isShelfFragmentReady = false;
    boolean isShowingLoja = false;

    Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {

        }
    };

    /**
     * Back closes the options overlay first and consumes the key; the Shelf handling runs only
     * when no overlay is open.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && foptions != null) {
            deleteFOptionsFragment();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Kept in a static Configuration field, so the selection outlives this activity and other
     * screens reading that field see it.
     */
    public void updateSelectedBook(LivroCliente livro) {
        Configuration.selectedLivro = livro;
    }

    /**
     * Clears whatever content fragment is held and adds a non-archived ShelfFragment in the same
     * transaction, so the swap is applied as one commit.
     */
    private void addBiblioteca() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        removeAllFrags(ft);
        shelfFragment = new ShelfFragment();
        shelfFragment.isArchived = false;
        ft.add(R.id.shelfContent, shelfFragment, "Biblioteca");
        ft.commit();

    }

    private void addArchived() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        removeAllFrags(ft);
        shelfFragment = new ShelfFragment();
        shelfFragment.isArchived = true;
        ft.add(R.id.shelfContent, shelfFragment, "Arquivado");
        ft.commit();
    }

    /**
     * Queues removal of the held shelf and store fragments on the caller's transaction and drops
     * both references. It does not commit, so the caller commits after adding the replacement.
     */
    private void removeAllFrags(FragmentTransaction ft) {
        if (shelfFragment != null) {
            ft.remove(shelfFragment);
            shelfFragment = null;
        }
        if (lojaFragment != null) {
            ft.remove(lojaFragment);
            lojaFragment = null;
        }
    }

    /**
     * The store goes into its own container, webFragment, not shelfContent. The url field is
     * copied only at creation, so it must be set before this call.
     */
    private void addLoja() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        removeAllFrags(ft);
        lojaFragment = new LojaFragment();
        lojaFragment.url = url;
        ft.add(R.id.webFragment, lojaFragment, "Loja");
        ft.commit();
    }

    /**
     * Does nothing when no overlay is shown, so it can be called repeatedly. Clearing the
     * reference lets addFoptions create a new overlay and lets the back key fall through again.
     */
    public void deleteFOptionsFragment() {
        if (foptions != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(foptions);
            ft.commit();
            foptions = null;
        }
    }

    private void addFoptions() {

        LinearLayout foptionsView = (LinearLayout) findViewById(R.id.foptions);
        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.main);


        // The overlay container consumes every touch, so taps on it do not reach the views
        // beneath.
        foptionsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View vw, MotionEvent event) {
                return true;
            }
        });


        // Only one overlay at a time: pressing the options button again while it is open adds
        // nothing.
        if (foptions == null) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            foptions = new FOptionsShelfFragment();
            ft.add(R.id.foptions, foptions, "FOptions");
            ft.commit();
        }
    }

    /**
     * Adds the details fragment for bookId only when none is held; while livroDetails is non-null,
     * calls with another id are ignored.
     */
    @Override
    public void addLivroDetailsFragment(String bookId) {
        if (livroDetails == null) {
            livroDetails = new LivroDetailsView();
            livroDetails.livroId = bookId;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.livroDetailsFragment, livroDetails, "LivroDetails");
            ft.commit();
        }
    }

    /**
     * Window flags are applied only in onCreate, so toggling the status bar restarts the activity
     * with its own intent, without animation. Example: with statusBarVisible true, it becomes
     * false and the new instance sets FLAG_FULLSCREEN.
     */
    public void flipStatus() {
        Configuration.statusBarVisible = !Configuration.statusBarVisible;
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Android rejects window feature requests once content has been set, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // FORCE_NOT_FULLSCREEN and FULLSCREEN are set and cleared as a pair, so only one of the
        // two is active on the window.
        if (Configuration.statusBarVisible)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        setContentView(R.layout.shelf);

        View paginaTab = findViewById(R.id.fbar);
        // The bottom bar consumes its touches so they do not pass through to the content beneath
        // it.
        paginaTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent rawEvent) {
                return true;
            }
        });

        // Both lists are read for the logged user and stored in static Configuration fields shared
        // with other screens.
        Configuration.livrosArchived = (ArrayList<LivroCliente>) Database.getInstance().livro.listArchived(Database.getInstance().user.getLoggedUser());
        Configuration.livrosLibrary = (ArrayList<LivroCliente>) Database.getInstance().livro.listLibrary(Database.getInstance().user.getLoggedUser());

        addBiblioteca();

        View main = findViewById(R.id.protectLayer);
        // While the overlay is shown, a touch on the protect layer only closes it and is consumed;
        // otherwise the method returns false and the touch passes on.
        main.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (foptions != null) {
                    deleteFOptionsFragment();
                    return true;
                }
                return false;
            }
        });

        ImageView icon = (ImageView) findViewById(R.id.icon);
        {
            icon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    flipStatus();
                }
            });
        }

        ImageButton iconOptions = (ImageButton) findViewById(R.id.optionsImage);
        iconOptions.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                addFoptions();
            }
        });

        setMenuFontSize();

        View bibliotecaTouch = findViewById(R.id.bibliotecaTouch);
        {
            bibliotecaTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Underline indices are 0 for the library, 1 for archived items and 2 for the
                    // store.
                    setLines(0);
                    addBiblioteca();
                }
            });
        }

        View arquivadosTouch = findViewById(R.id.ItemsArquivadosTouch);
        {
            arquivadosTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Local users cannot open archived items. They are asked instead: "Sim" opens
                    // the user list through showUserList(true), "Não" only closes the dialog, and
                    // the underline and content stay unchanged.
                    if (Database.getInstance().user.isLocalUser())
                    {
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ShelfPhone.this);
                        dlgAlert.setMessage(getString(R.string.need_login));
                        dlgAlert.setTitle("Saraiva");
                        dlgAlert.setPositiveButton("Sim", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                showUserList(true);
                            }
                        });
                        dlgAlert.setNegativeButton("Não", null);
                        dlgAlert.setCancelable(true);
                        dlgAlert.create().show();
                    }
                    else
                    {
                        setLines(1);
                        addArchived();
                    }

                }
            });
        }

        addLojaEvent();
    }

    public void addLojaEvent() {
        // findViewById returns null when the layout has no LojaTouch view; in that case no store
        // entry is wired.
        View lojaTouch = findViewById(R.id.LojaTouch);
        if (lojaTouch != null) {
            lojaTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLines(2);
                    addLoja();
                }
            });
        }
    }

    /**
     * Hides all three underlines, then shows the one for pos: 0 library, 1 archived, 2 store. Any
     * other value leaves all three hidden.
     */
    public void setLines(int pos) {

        View biblioteca = findViewById(R.id.bibliotecaLine);
        biblioteca.setVisibility(View.GONE);

        View archived = findViewById(R.id.ItemsArquivadoLine);
        archived.setVisibility(View.GONE);

        View loja = findViewById(R.id.LojaLine);
        loja.setVisibility(View.GONE);

        switch (pos) {
            case 0:
                biblioteca.setVisibility(View.VISIBLE);
                break;

            case 1:
                archived.setVisibility(View.VISIBLE);
                break;

            case 2:
                loja.setVisibility(View.VISIBLE);
                break;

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


    /**
     * Narrow screens get smaller menu labels: a Configuration.screenWidth of 480 gives size 10,
     * and 481 gives 14. The store label is null-checked because the layout may lack it, as with
     * LojaTouch.
     */
    public void setMenuFontSize() {
        TextView bibliotecaText = (TextView) findViewById(R.id.bibliotecaText);
        if (Configuration.screenWidth <= 480) {
            bibliotecaText.setTextSize(10);
        } else {
            bibliotecaText.setTextSize(14);
        }

        TextView arquivadosText = (TextView) findViewById(R.id.ItemsArquivadosText);
        if (Configuration.screenWidth <= 480) {
            arquivadosText.setTextSize(10);
        } else {
            arquivadosText.setTextSize(14);
        }

        TextView lojaText = (TextView) findViewById(R.id.LojaText);

        if (lojaText != null) {
            if (Configuration.screenWidth <= 480) {
                lojaText.setTextSize(10);
            } else {
                lojaText.setTextSize(14);
            }
        }

    }

    /**
     * Reapplies the label sizes, since the width can change, for example on rotation. The handler
     * message is sent only when hasFocus is set and a user is logged in.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setMenuFontSize();

        if (hasFocus) {
            if (Database.getInstance().user.getLoggedUser() != null) {
                handler.sendEmptyMessage(0);
            }
        }

    }

    /**
     * The item is matched by its title text, so the title in menu_tab must stay exactly this
     * string. libraryNeverLoad is set either way, but reload(true) runs only while a shelf
     * fragment is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    /**
     * The url must be stored before addLoja, which copies it into the new store fragment. The
     * underline moves to index 2.
     */
    public void openBiblioteca(String url) {
        this.url = url;
        setLines(2);
        addLoja();
    }

    /**
     * With the store displayed, removeAllFrags has nulled shelfFragment, so nothing is reloaded.
     */
    @Override
    public void updateLibraryScreen() {

        if (shelfFragment != null) {
            shelfFragment.reload();
        }
    }
}
