import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One scrolling text with its style and link, and its position while it moves.
 */
class AnimTexte {

    /* Constant */
    /**
     * These values are the numbers expected in the directionN parameter. Any other value keeps the
     * text at 0,0, and it gets zero steps.
     */
    final static int DROITE = 0;
    final static int GAUCHE = 1;
    final static int HAUT   = 2;
    final static int BAS    = 3;

    /* Variables */
    Font styleTexte;
    Color couleurTexte;
    int posX, posY;
    int direction;
    int taillePolice;
    String texte;
    String police;
    int style;
    int delai;
    URL url;

    /*
        Special constructor for AnimTexte.
        Set default value for attributes
    */
    AnimTexte(String police, String texte,
              String direction, String delai, String taille,
              String style, String couleur, String urlTexte,
              String defaultUrl) {

        /* Set the typeface of the text */
        if (police == null)
            this.police = "Helvetica";
        else
            this.police = police;

        /* Set the scrolling text */
        if (texte == null)
            this.texte = "Afficheur 1.0 Copyright Societe Exemple inc. http://www.societe.example" ;
        else
            this.texte = texte;

        /* Set the scrolling direction */
        if (direction == null)
            this.direction = DROITE;
        else
            this.direction = Integer.parseInt(direction);

        /* Set the scrolling rate */
        if (delai == null)
            this.delai = 100;
        else
            this.delai = Integer.parseInt(delai);

        /* Set the text font size value */
        if (taille == null)
            this.taillePolice = 14;
        else
            this.taillePolice = Integer.parseInt(taille);

        /* Set the text font style */
        if (style == null)
            this.style = Font.PLAIN;
        else if (style.equalsIgnoreCase("italique"))
            this.style = Font.ITALIC;
        else if (style.equalsIgnoreCase("gras"))
            this.style = Font.BOLD;
        else
            this.style = Font.PLAIN;

        /* Set text colour */
        if (couleur != null)
            defCoulTexte(couleur);
        else
            defCoulTexte("000000");

        /* Set the final font style */
        this.styleTexte = new Font(this.police, this.style, taillePolice);

        /* If no URL specified, use default URL if it exists */
        if (urlTexte == null) {
            // A text's own URL takes precedence over defaultURL. A malformed address leaves url
            // null, and a click on that text then does nothing.
            if (defaultUrl != null) {
                try {
                        url = new URL(defaultUrl);
                }
                catch (MalformedURLException e ) {
                    System.out.println("Adresse URL erronnée");
                }
            }
        }
        else {
            try {
                    url = new URL(urlTexte);
            }
            catch (MalformedURLException e ) {
                System.out.println("Adresse URL erronnée");
            }
        }
    }

    /*
        Fonction API pour l'initialisation de la couleur du texte.
        @param chaîne des caractères hexadécimaux qui désignent la couleur.
    */
    public void defCoulTexte(String code) {
        code += '0';
        int rouge = Integer.parseInt("0000" + code.substring(0,2), 16);
        int vert = Integer.parseInt("0000" + code.substring(2,4), 16);
        int bleu = Integer.parseInt("0000" + code.substring(4,6), 16);
        this.couleurTexte = new Color(rouge, vert, bleu);
    }


    /*
        Determine the position where the text must
        start to scroll.
    */

    public void detPosDepart(int largeur, int hauteur, FontMetrics fm) {

        switch (this.direction) {
            case DROITE : /* Droite */
                // The text starts entirely outside the left edge.
                this.posX = -fm.stringWidth(this.texte);
                // The baseline is placed a quarter of the font height below the middle. A height
                // of 60 with a font height of 16 gives 34.
                this.posY= (hauteur / 2) +  fm.getHeight() / 4;
                break;
            case GAUCHE : /* Gauche */
                this.posX = (largeur);
                this.posY= (hauteur / 2) +  fm.getHeight() / 4;
                break;
            case HAUT : /* Haut */
                this.posX = (largeur - fm.stringWidth(this.texte)) / 2;
                // A baseline at 0 puts the text just above the visible area.
                this.posY = 0;
                break;
            case BAS : /* Bas */
                this.posX = (largeur - fm.stringWidth(this.texte)) / 2;
                this.posY = hauteur + fm.getHeight();
        }
    }


    /*
        Determine the position where the text must stop
        to scroll.
    */

    public int detPosArret(int largeur, int hauteur, FontMetrics fm) {
        int arret = 0;

        switch (this.direction) {
           case DROITE : /* Droite */
            case GAUCHE : /* Gauche */
                // A horizontal run covers the text width plus the applet width, one pixel per
                // step.
                arret = largeur + fm.stringWidth(this.texte);
                break;
            case HAUT : /* Haut */
            case BAS : /* Bas */
                // A vertical run covers the height plus one line, which is the gap between 0 and
                // hauteur + font height.
                arret = hauteur + fm.getHeight();
        }
        return arret;
    }


    /*
    Position the text.
    */
    public void depTexte(int largeur, int hauteur, FontMetrics fm) {

        switch (this.direction) {
           case DROITE : /* Droite */
                this.posX++;
                // The exact comparison works because the position moves by one pixel. With the
                // step count from detPosArret, the limit is reached on the last step.
                if (this.posX == largeur)
                    reposition(largeur, hauteur, fm);
                break;
            case GAUCHE : /* Gauche */
                this.posX--;
                if (this.posX == -fm.stringWidth(this.texte))
                    reposition(largeur, hauteur, fm);
                break;
            case HAUT : /* Haut */
                this.posY++;
                if (this.posY == hauteur + fm.getHeight())
                    reposition(largeur, hauteur, fm);
                break;
            case BAS : /* Bas */
                this.posY--;
                if (this.posY == 0)
                    reposition(largeur, hauteur, fm);
        }
    }


    /*
        Set the position of the text anew.
    */
    public void reposition(int largeur, int hauteur, FontMetrics fm) {

        switch (this.direction) {
           case DROITE : /* Droite */
                this.posX = -fm.stringWidth(this.texte);
                break;
            case GAUCHE : /* Gauche */
                this.posX = largeur;
                break;
            case HAUT : /* Haut */
                // This restarts one line above the top, not at 0 like detPosDepart. run calls
                // detPosDepart again before the text's next turn.
                this.posY = -fm.getHeight();
                break;
            case BAS : /* Bas */
                this.posY = hauteur + fm.getHeight();
        }
    }
}
