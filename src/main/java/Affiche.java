import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * Applet that scrolls a sequence of texts one at a time, each with its own direction, font, color,
 * speed and link. One background thread moves the current text one pixel per step and repaints.
 */
public class Affiche extends Applet implements Runnable {

    Thread execution;

    /* Vecteur regroupant tous les textes à afficher */
    Vector listeTextes;
    AnimTexte tAnime, elemTexte;
    int nbElements;

    /* Espace de dessin hors-champ */
    Image imageArriere;
    Graphics graphiqueArriere;

    /* Informations sur le style du texte */
    FontMetrics fm;

    /* Largeur et hauteur du texte */
    int largeur, hauteur;

    /* Couleur de fond */
    Color couleurFond;
    Font policeArriere;

    /* Indicateur de répétition */
    boolean boucle;

    /** Convertit une chaîne de caractères en objet de la classe <CODE>Color</CODE>
    @param code la couleur sous forme de chaîne de caractères (doit respecter le format hexadécimal RVB).
    @return l'objet de la classe <CODE>Color</CODE> choisi.
    */

    public Color defCouleur(String code) {
        // The appended '0' lets a five-digit code still yield three pairs: "ABCDE" becomes
        // "ABCDE0". Extra characters past six are ignored. Fewer than five throws
        // StringIndexOutOfBoundsException.
        code += '0';
        // The leading zeros do not change the value: "FF8000" gives red 255, green 128, blue 0. A
        // non-hex pair, including a leading '#', throws NumberFormatException.
        int rouge = Integer.parseInt("0000" + code.substring(0,2), 16);
        int vert = Integer.parseInt("0000" + code.substring(2,4), 16);
        int bleu = Integer.parseInt("0000" + code.substring(4,6), 16);
        return new Color(rouge, vert, bleu);
    }

    /**
    Applet initialisation
    */
    public void init() {
        int index = 1;
        String texte, direction, delai, taille, style, police, txtcouleur, url;
        String repetition;
        String defaultUrl, bgcolor;
        listeTextes = new Vector();

        bgcolor = getParameter("bgcolor");
        defaultUrl = getParameter("defaultURL");
        if (bgcolor != null)
            couleurFond = defCouleur(bgcolor);
        else {
            couleurFond = defCouleur("FFCD00");
        }
        repetition = getParameter("repetition");

        // Texts are read as text1, text2 and so on. Reading stops at the first missing parameter
        // or at one whose value is exactly "end", since compareTo is case-sensitive. A missing
        // text1 becomes a single space.
        texte = getParameter("text" + index);
        if(texte == null)
            texte = " ";
        while (texte != null && texte.compareTo("end") != 0) {
            direction = getParameter("direction" + index);
            delai = getParameter("delay" + index);
            taille = getParameter("size" + index);
            style = getParameter("style" + index);
            getParameter("color" + index);
            txtcouleur = getParameter("txtcolor" + index);
            police = getParameter("font" + index);
            url = getParameter("url" + index);
            tAnime = new AnimTexte(police, texte, direction, delai, taille, style,
                                    txtcouleur, url, defaultUrl);
            listeTextes.addElement(tAnime);
            // Kept equal to the size of listeTextes. run relies on this count for one pass.
            nbElements++;
            index++;
            texte = getParameter("text" + index);
        }
        // Only "no", in any case, turns repetition off.
        if (repetition == null)
            boucle = true;
        else if (repetition.equalsIgnoreCase("no"))
            boucle = false;
        else
            boucle = true;
        // The back buffer keeps the size the applet has at init.
        imageArriere = createImage(this.size().width, this.size().height);
        graphiqueArriere = imageArriere.getGraphics();
    }


    /*
        Applet starts.
    */
    public void start() {
        // Guard so that repeated start calls never launch a second thread.
        if (execution == null) {
            execution = new Thread(this);
            execution.start();
        }
    }


    /*
        Stop execution
    */
    public void stop() {
        if (execution != null) {
            execution.stop();
            execution = null;
        }
    }


     public void run(){
         int i = 0;
         int j, k;

        /* Répète l'animation tant que la répétition est active */
        do {
            /* Traite chaque élément du tableau */
            for (j=0;j < nbElements; j++) {
                // i is the list position and runs independently of j. It wraps to 0 after the last
                // element.
                elemTexte = (AnimTexte) listeTextes.elementAt(i);
                fm = getFontMetrics(elemTexte.styleTexte);
                elemTexte.detPosDepart(this.size().width, this.size().height, fm);
                // The font must be set before the steps so that paint draws with this element's
                // font.
                graphiqueArriere.setFont(elemTexte.styleTexte);

                // One step per pixel: a 300-pixel-wide applet and a 120-pixel text give 420 steps.
                // At 100 ms each that is 42 seconds.
                k = elemTexte.detPosArret(this.size().width, this.size().height, fm);
                /* Déplace le texte à chaque itération */
                for (int h=0;h < k; h++) {
                    elemTexte.depTexte(this.size().width, this.size().height, fm);
                    try { Thread.sleep(elemTexte.delai); } catch (InterruptedException e){}
                    repaint();
                }
                if (elemTexte == listeTextes.lastElement())
                    i = 0;
                else
                    i++;
            }
        } while (boucle);
    }


    /*
        Herited function that initiates rendering.
        Called by the repaint() or update method.
    */
    public void paint(Graphics g) {
        // The whole buffer is cleared every frame, so only the current text is ever visible.
        graphiqueArriere.setColor(couleurFond);
        graphiqueArriere.fillRect (0, 0, this.size().width, this.size().height);
        if (elemTexte != null) {
            graphiqueArriere.setColor(elemTexte.couleurTexte);
            graphiqueArriere.drawString(elemTexte.texte, elemTexte.posX, elemTexte.posY);
        }
        g.drawImage(imageArriere, 0, 0, this);
        policeArriere = graphiqueArriere.getFont();
    }


    /*
        We override the update method herited from
        java.awt for flicker-free animation.
    */
    public void update(Graphics g) {
        // Painting straight over the back buffer skips the default clear and avoids flicker.
        paint(g);
    }


    /*
        On mouse click, open the URL of the current
        text if there is one.
    */
   public boolean mouseDown(Event evt, int x, int y) {
        if (elemTexte != null && elemTexte.url != null)
            getAppletContext().showDocument(elemTexte.url);
        return true;
    }
}
