/*
 * Customizes the shared shelf screen: the store event hook does nothing, and the selected bar
 * button decides which of two indicator lines is shown.
 */
package br.com.evridor.ereader.andr.conecte;

import android.view.View;

public class ShelfPhone extends br.com.evridor.ereader.andr.ShelfPhone {

    @Override
    public void addLojaEvent() {
        
    }
    

    @Override
    public void setLines(int barButtonProtect) {
        // Both lines are hidden first, so any value other than 0 or 1 leaves neither visible.
        View bibliotecaLine = this.findViewById(R.id.bibliotecaLine);
        bibliotecaLine.setVisibility(View.GONE);

        View ItensArquivadoLine = this.findViewById(R.id.ItemsArquivadoLine);
        ItensArquivadoLine.setVisibility(View.GONE);

        switch (barButtonProtect) {

            case 0:
                bibliotecaLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                ItensArquivadoLine.setVisibility(View.VISIBLE);
                break;
        }
    }
}
