/*
 * JUnit tests for the Affiche applet, hosted in a frame with no browser. A dynamic proxy supplies
 * its parameters and context, and the tests check the parsing of texts, colours and styles,
 * scrolling, click navigation, repetition and thread start and stop. Every applet is built through
 * heberger, which records the applet and its frame so that fermer can release them after each
 * test. The animation runs on the applet's execution thread, so tests poll its fields with
 * attendre.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;

public class AfficheTest {

    /**
     * Frames and applets created by heberger are kept here so that fermer can stop and dispose
     * them after each test.
     */
    List<Frame> cadres = new ArrayList<>();
    List<Affiche> applets = new ArrayList<>();
    /* Liens reçus par showDocument */
    List<URL> liens = new ArrayList<>();

    /* Héberge l'applet comme un hôte : cadre, paramètres (nom, valeur, ...), contexte, puis init() */
    Affiche heberger(int largeur, int hauteur, String... parametres) {
        // Parameters arrive as alternating name and value pairs, so ("text1", "Un") gives the
        // table {text1=Un}; an odd count makes parametres[i + 1] throw.
        Map<String, String> table = new HashMap<>();
        for (int i = 0; i < parametres.length; i += 2)
            table.put(parametres[i], parametres[i + 1]);
        // One proxy implements both AppletStub and AppletContext, so getAppletContext returns the
        // proxy itself. getParameter answers from the table, giving null for absent names, and
        // showDocument records its URL in liens.
        Object hote = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {AppletStub.class, AppletContext.class}, (p, m, args) -> {
                switch (m.getName()) {
                    case "getParameter": return table.get(args[0]);
                    case "getAppletContext": return p;
                    case "showDocument": liens.add((URL) args[0]); return null;
                    default: return null;
                }
            });
        Affiche a = new Affiche();
        a.setStub((AppletStub) hote);
        // The null layout keeps the bounds set below, and addNotify makes the frame displayable
        // without showing it.
        Frame cadre = new Frame();
        cadre.setLayout(null);
        cadre.add(a);
        a.setBounds(0, 0, largeur, hauteur);
        cadre.addNotify();
        cadres.add(cadre);
        applets.add(a);
        // init runs only after the stub and bounds are in place, so it can read parameters and the
        // applet size.
        a.init();
        return a;
    }

    /**
     * Checks the condition, then sleeps one millisecond between checks, and fails once five
     * seconds pass without the condition holding.
     */
    static void attendre(BooleanSupplier condition) throws InterruptedException {
        for (long fin = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(1))
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
    }

    @After
    public void fermer() {
        // Each applet is stopped before any frame is disposed.
        for (Affiche a : applets)
            a.stop();
        for (Frame cadre : cadres)
            cadre.dispose();
    }

    @Test
    public void configuration() {
        // Only the first text sets its own options; the second shows the defaults. The value "end"
        // for text3 closes the list, so exactly two texts are read.
        Affiche a = heberger(40, 20, "text1", "Un", "direction1", "1", "delay1", "5",
            "size1", "20", "style1", "gras", "txtcolor1", "FF0000", "text2", "Deux", "text3", "end");
        assertEquals(2, a.listeTextes.size());
        AnimTexte un = (AnimTexte) a.listeTextes.get(0), deux = (AnimTexte) a.listeTextes.get(1);
        assertEquals("Un", un.texte);
        assertEquals(1, un.direction);
        assertEquals(5, un.delai);
        assertEquals(new Font("Helvetica", Font.BOLD, 20), un.styleTexte);
        assertEquals(Color.RED, un.couleurTexte);
        assertEquals("Deux", deux.texte);
        assertEquals(0, deux.direction);
        assertEquals(100, deux.delai);
        assertEquals(new Font("Helvetica", Font.PLAIN, 14), deux.styleTexte);
        assertEquals(Color.BLACK, deux.couleurTexte);
        assertEquals(new Color(0xFF, 0xCD, 0x00), a.couleurFond);
        /* Sans marqueur de fin, la lecture s'arrête au premier texte absent ; text1 absent donne " " */
        assertEquals(1, heberger(40, 20, "text1", "Un").listeTextes.size());
        assertEquals(" ", ((AnimTexte) heberger(40, 20).listeTextes.get(0)).texte);
    }

    @Test
    public void defilement() throws Exception {
        // Red "WW" on blue, 40 pixels wide: the test waits for the text to appear, move right and
        // come back into the first ten pixels.
        Affiche a = heberger(40, 20, "bgcolor", "0000FF", "text1", "WW", "delay1", "20",
            "txtcolor1", "FF0000", "text2", "end");
        a.start();
        attendre(() -> a.elemTexte != null);
        int depart = a.elemTexte.posX;
        attendre(() -> a.elemTexte.posX > depart);
        attendre(() -> a.elemTexte.posX >= 0 && a.elemTexte.posX < 10);
        a.stop();
        // The test expects one paint after stop to leave imageArriere holding both the background
        // and the text colour, read over all 40 by 20 pixels.
        a.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
        int[] pixels = new int[40 * 20];
        new PixelGrabber(a.imageArriere, 0, 0, 40, 20, pixels, 0, 40).grabPixels();
        Set<Integer> couleurs = new HashSet<>();
        for (int p : pixels)
            couleurs.add(p);
        assertTrue(couleurs.contains(Color.BLUE.getRGB()));
        assertTrue(couleurs.contains(Color.RED.getRGB()));
    }

    @Test
    public void repetition() throws Exception {
        // With repetition set to No, the thread should end after one pass with the last text
        // current; without it, the thread keeps cycling.
        Affiche une = heberger(20, 10, "repetition", "No", "text1", "x", "delay1", "1",
            "text2", "y", "delay2", "1", "text3", "end");
        Affiche boucle = heberger(20, 10, "text1", "x", "delay1", "1",
            "text2", "y", "delay2", "1", "text3", "end");
        une.start();
        boucle.start();
        une.execution.join(5000);
        assertFalse(une.execution.isAlive());
        assertSame(une.listeTextes.lastElement(), une.elemTexte);
        /* Six changements de texte : trois passes sur deux textes */
        int[] changements = {0};
        // Single-element arrays let the lambda update state, because captured locals must be
        // effectively final.
        Object[] precedent = {null};
        // Polling may miss a change at a 1 ms delay, so the count is a lower bound on the changes
        // made.
        attendre(() -> {
            if (boucle.elemTexte != precedent[0]) {
                precedent[0] = boucle.elemTexte;
                changements[0]++;
            }
            return changements[0] > 6;
        });
        assertTrue(boucle.execution.isAlive());
    }

    @Test
    public void clic() throws Exception {
        // Text 1 has its own URL, text 2 falls back to defaultURL, and text 3 has a malformed URL.
        // The expected list holds only two entries, so clicking text 3 opens nothing.
        Affiche a = heberger(40, 20, "defaultURL", "http://defaut.example/",
            "text1", "Un", "url1", "http://un.example/", "text2", "Deux",
            "text3", "Trois", "url3", "pas une adresse", "text4", "end");
        for (int i = 0; i < 3; i++) {
            a.elemTexte = (AnimTexte) a.listeTextes.get(i);
            // A press at (5, 5) is dispatched directly while each text is current in turn.
            a.dispatchEvent(new java.awt.event.MouseEvent(a, java.awt.event.MouseEvent.MOUSE_PRESSED,
                0, 0, 5, 5, 1, false));
        }
        assertEquals(List.of(new URL("http://un.example/"), new URL("http://defaut.example/")), liens);
    }

    @Test
    public void arretEtDemarrage() throws Exception {
        // A second start while the thread is running keeps the same thread. After stop, the old
        // thread must end, and the next start makes a new thread.
        Affiche a = heberger(40, 20, "text1", "Un", "delay1", "1", "text2", "end");
        a.start();
        Thread premier = a.execution;
        a.start();
        assertSame(premier, a.execution);
        a.stop();
        premier.join(5000);
        assertFalse(premier.isAlive());
        a.start();
        assertNotSame(premier, a.execution);
        assertTrue(a.execution.isAlive());
    }

    @Test
    public void couleurs() {
        AnimTexte t = new AnimTexte(null, "x", null, null, null, null, null, null, null);
        // defCouleur and defCoulTexte face the same cases. "FF8000" gives (255, 128, 0), the five
        // digits "ABCDE" are read as ABCDE0, and a leading '#' throws NumberFormatException.
        List<Function<String, Color>> conversions = List.of(new Affiche()::defCouleur,
            code -> { t.defCoulTexte(code); return t.couleurTexte; });
        for (Function<String, Color> conversion : conversions) {
            assertEquals(new Color(255, 128, 0), conversion.apply("FF8000"));
            assertEquals(new Color(0xAB, 0xCD, 0xE0), conversion.apply("ABCDE"));
            try {
                conversion.apply("#FF8000");
                fail();
            } catch (NumberFormatException attendue) {
            }
        }
    }

    @Test
    public void mouvement() {
        int largeur = 50, hauteur = 30;
        FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()
            .getFontMetrics(new Font("Helvetica", Font.PLAIN, 14));
        int l = fm.stringWidth("Texte"), h = fm.getHeight();
        // With l=40 and h=17, direction 0 starts at x=-40 and y=15+4=19, and takes 50+40=90 steps.
        // Direction 1 starts at the right edge. Directions 2 and 3 centre x and move over
        // height+h.
        int[][] attendus = { /* départ x, départ y, pas */
            {-l, hauteur / 2 + h / 4, largeur + l},
            {largeur, hauteur / 2 + h / 4, largeur + l},
            {(largeur - l) / 2, 0, hauteur + h},
            {(largeur - l) / 2, hauteur + h, hauteur + h}};
        for (int d = 0; d < 4; d++) {
            AnimTexte t = new AnimTexte(null, "Texte", "" + d, null, null, null, null, null, null);
            t.detPosDepart(largeur, hauteur, fm);
            assertEquals(attendus[d][0], t.posX);
            assertEquals(attendus[d][1], t.posY);
            int pas = t.detPosArret(largeur, hauteur, fm);
            assertEquals(attendus[d][2], pas);
            /* Seul le dernier pas atteint le bord et replace le texte */
            for (int i = 1; i <= pas; i++) {
                int x = t.posX, y = t.posY;
                t.depTexte(largeur, hauteur, fm);
                // Every step but the last moves exactly one pixel in total; the last step jumps
                // back to the start.
                assertEquals(i == pas, Math.abs(t.posX - x) + Math.abs(t.posY - y) > 1);
            }
            assertEquals(attendus[d][0], t.posX);
            // Direction 2 comes back to y=-h rather than to its starting y of 0.
            assertEquals(d == 2 ? -h : attendus[d][1], t.posY);
        }
        AnimTexte hors = new AnimTexte(null, "Texte", "4", null, null, null, null, null, null);
        // Direction 4 matches none of the four cases and gives zero steps.
        assertEquals(0, hors.detPosArret(largeur, hauteur, fm));
    }

    @Test
    public void nomsDeStyle() {
        // Style names match regardless of case, and "souligné" falls through to plain.
        String[] noms = {"ITALIQUE", "Gras", "souligné"};
        int[] styles = {Font.ITALIC, Font.BOLD, Font.PLAIN};
        for (int i = 0; i < noms.length; i++)
            assertEquals(styles[i], new AnimTexte(null, "x", null, null, null, noms[i], null, null, null).style);
    }
}
