/*
 * Presents a scrollable grid of keys built from a static table and returns the one the user picks.
 * Each choice reaches the caller as a Message whose obj is a VKeyView, sent to the handler given
 * to the constructor, after which the dialog dismisses itself. The constructor builds one VKeyView
 * per table row and sizes the dialog and its filter spinner. It also wires three buttons that open
 * an emoji popup, a custom text dialog and a unicode popup. Only after the character area has been
 * measured does it create the box grid, five boxes per row, and call fillCharacters.
 * fillCharacters then maps the rows passing the current filter onto box slots in table order,
 * recording each slot's row index in the box tag so that a click can find the key again.
 */
package com.rallavio.keyboard.beginner2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.util.Pair;

/**
 * Built on a Dialog with a panel theme; every path that yields a key (grid box, emoji, unicode,
 * custom text) posts exactly one message to handlerRet and then dismisses, except the text dialog
 * with an empty field, which dismisses without posting.
 */
public class CharacterPickerDialog extends Dialog {

    /**
     * Category mode that keeps rows of every type, including TYPE_CONTROL rows, in the grid.
     */
    public static int CATEGORIES_ANY = 0;
    /**
     * Category mode that skips every row whose type is TYPE_CONTROL and disables the seventh
     * filter entry of the spinner.
     */
    public static int CATEGORIES_NOCONTROL = -1;

    // parameters
    private Context context;
    /**
     * Receiver of the picked key; each message it gets carries a VKeyView in obj and no what code.
     */
    private Handler handlerRet;
    /**
     * Code of the key currently assigned by the caller; fillCharacters scrolls to the grid line
     * holding the row whose first code equals it.
     */
    private int currentCode;
    /**
     * Either CATEGORIES_ANY or CATEGORIES_NOCONTROL; it is read by the spinner setup and by the
     * row filter in fillCharacters.
     */
    private int categoriesMode;

    /**
     * Prefill for the label field of the custom text dialog, read each time the Texts button is
     * clicked; this class never writes it, so callers set it before showing.
     */
    public String currentCustomTextLabel;
    /**
     * Prefill for the text field of the custom text dialog, read on each click in the same way as
     * the label.
     */
    public String currentCustomTextText;

    // members for linking
    private CharacterPickerDialog instance;
    /**
     * Created lazily on the first Emos click and reused on later clicks; set back to null when it
     * is closed by back or by dismiss, so the next click builds a new one.
     */
    private EmojiPopupWindow emoWindow;
    /**
     * Created lazily like the emoji window, but cleared before every show; it is also reset to
     * null on back and dismiss.
     */
    private UnicodePopupWindow unicodeWindow;

    // size adapter members
    private int margin;
    /**
     * Side in pixels of one square box, computed in the layout callback; fillCharacters also uses
     * it to turn a grid line into a scroll offset.
     */
    private int size;
    /**
     * Text size in pixels for single-character labels; labels longer than one character get half
     * of it.
     */
    private int tsize;
    /**
     * Width of the dialog root, 85 percent of the screen width; the spinner and the buttons are
     * sized as fractions of it.
     */
    private int width;
    /**
     * Height of the dialog root, 85 percent of the screen height; the button heights and the
     * spinner list limit derive from it.
     */
    private int height;
    /**
     * One box per table row, indexed by display slot rather than by row; a slot's row index lives
     * in the tag of its lay frame.
     */
    private Box[] boxes;
    /**
     * Keys built from CHARACTER_TABLE, same index as the table row; grid clicks send these shared
     * instances themselves.
     */
    private VKeyView[] characters;

    /**
     * Each row holds, in order: an id, the key code, a nullable index into the localized character
     * names array, the VKeyView type, a nullable label text, a nullable icon name and a nullable
     * icon string. The grid shows rows in array order, not in id order, so rows placed out of id
     * sequence appear where they sit in the array. Negative codes appear only on TYPE_CONTROL and
     * TYPE_COMMAND rows.
     */
    public static Object[][] CHARACTER_TABLE = {
            {Integer.valueOf(1), Integer.valueOf(32),Integer.valueOf(1),VKeyView.TYPE_LETTER_NORMAL,null,"default_space",null},
            {Integer.valueOf(2), Integer.valueOf(33),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(3), Integer.valueOf(34),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(4), Integer.valueOf(35),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(5), Integer.valueOf(36),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(6), Integer.valueOf(37),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(7), Integer.valueOf(38),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(8), Integer.valueOf(39),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(9), Integer.valueOf(40),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(10), Integer.valueOf(41),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(11), Integer.valueOf(42),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(12), Integer.valueOf(43),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(13), Integer.valueOf(44),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(14), Integer.valueOf(45),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(15), Integer.valueOf(46),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(16), Integer.valueOf(47),null,VKeyView.TYPE_PUNCTUATION,null,null,null},

            {Integer.valueOf(18), Integer.valueOf(48),null,VKeyView.TYPE_NUMBER,null,null,null},
            {Integer.valueOf(19), Integer.valueOf(49),null,VKeyView.TYPE_NUMBER,null,null,null},
            {Integer.valueOf(20), Integer.valueOf(50),null,VKeyView.TYPE_NUMBER,null,null,null},
            {Integer.valueOf(21), Integer.valueOf(51),null,VKeyView.TYPE_NUMBER,null,null,null},
            {Integer.valueOf(22), Integer.valueOf(52),null,VKeyView.TYPE_NUMBER,null,null,null},
            {Integer.valueOf(23), Integer.valueOf(53),null,VKeyView.TYPE_NUMBER,null,null,null},
            {Integer.valueOf(24), Integer.valueOf(54),null,VKeyView.TYPE_NUMBER,null,null,null},
            {Integer.valueOf(25), Integer.valueOf(55),null,VKeyView.TYPE_NUMBER,null,null,null},
            {Integer.valueOf(26), Integer.valueOf(56),null,VKeyView.TYPE_NUMBER,null,null,null},
            {Integer.valueOf(27), Integer.valueOf(57),null,VKeyView.TYPE_NUMBER,null,null,null},

            {Integer.valueOf(29), Integer.valueOf(58),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(30), Integer.valueOf(59),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(31), Integer.valueOf(60),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(32), Integer.valueOf(61),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(33), Integer.valueOf(62),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(34), Integer.valueOf(63),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(35), Integer.valueOf(64),null,VKeyView.TYPE_PUNCTUATION,null,null,null},

            {Integer.valueOf(36), Integer.valueOf(65),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(37), Integer.valueOf(66),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(38), Integer.valueOf(67),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(39), Integer.valueOf(68),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(40), Integer.valueOf(69),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(41), Integer.valueOf(70),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(42), Integer.valueOf(71),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(43), Integer.valueOf(72),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(44), Integer.valueOf(73),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(45), Integer.valueOf(74),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(46), Integer.valueOf(75),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(47), Integer.valueOf(76),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(48), Integer.valueOf(77),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(49), Integer.valueOf(78),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(50), Integer.valueOf(79),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(51), Integer.valueOf(80),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(52), Integer.valueOf(81),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(53), Integer.valueOf(82),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(54), Integer.valueOf(83),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(55), Integer.valueOf(84),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(56), Integer.valueOf(85),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(57), Integer.valueOf(86),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(58), Integer.valueOf(87),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(59), Integer.valueOf(88),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(60), Integer.valueOf(89),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(61), Integer.valueOf(90),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},

            {Integer.valueOf(62), Integer.valueOf(91),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(63), Integer.valueOf(92),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(64), Integer.valueOf(93),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(65), Integer.valueOf(94),null,VKeyView.TYPE_SYMBOL,null,null,null},

            {Integer.valueOf(66), Integer.valueOf(95),null,VKeyView.TYPE_SYMBOL,null,null,null},

            {Integer.valueOf(67), Integer.valueOf(96),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(68), Integer.valueOf(97),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(69), Integer.valueOf(98),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(70), Integer.valueOf(99),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(71), Integer.valueOf(100),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(72), Integer.valueOf(101),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(73), Integer.valueOf(102),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(74), Integer.valueOf(103),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(75), Integer.valueOf(104),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(76), Integer.valueOf(105),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(77), Integer.valueOf(106),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(78), Integer.valueOf(107),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(79), Integer.valueOf(108),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(80), Integer.valueOf(109),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(81), Integer.valueOf(110),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(82), Integer.valueOf(111),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(83), Integer.valueOf(112),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(84), Integer.valueOf(113),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(85), Integer.valueOf(114),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(86), Integer.valueOf(115),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(87), Integer.valueOf(116),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(88), Integer.valueOf(117),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(89), Integer.valueOf(118),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(90), Integer.valueOf(119),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(91), Integer.valueOf(120),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(92), Integer.valueOf(121),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},
            {Integer.valueOf(93), Integer.valueOf(122),null,VKeyView.TYPE_LETTER_NORMAL,null,null,null},

            {Integer.valueOf(94), Integer.valueOf(123),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(95), Integer.valueOf(124),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(96), Integer.valueOf(125),null,VKeyView.TYPE_PUNCTUATION,null,null,null},
            {Integer.valueOf(97), Integer.valueOf(126),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(98), Integer.valueOf(161),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(99), Integer.valueOf(162),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(100), Integer.valueOf(163),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(101), Integer.valueOf(164),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(102), Integer.valueOf(165),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(103), Integer.valueOf(166),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(104), Integer.valueOf(167),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(105), Integer.valueOf(168),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(106), Integer.valueOf(169),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(107), Integer.valueOf(170),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(108), Integer.valueOf(171),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(109), Integer.valueOf(172),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(110), Integer.valueOf(173),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(111), Integer.valueOf(174),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(112), Integer.valueOf(175),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(113), Integer.valueOf(176),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(114), Integer.valueOf(177),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(115), Integer.valueOf(178),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(116), Integer.valueOf(179),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(117), Integer.valueOf(180),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(118), Integer.valueOf(181),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(119), Integer.valueOf(182),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(120), Integer.valueOf(183),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(121), Integer.valueOf(184),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(122), Integer.valueOf(185),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(123), Integer.valueOf(186),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(124), Integer.valueOf(187),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(125), Integer.valueOf(188),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(126), Integer.valueOf(189),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(127), Integer.valueOf(190),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(128), Integer.valueOf(191),null,VKeyView.TYPE_SYMBOL,null,null,null},

            {Integer.valueOf(129), Integer.valueOf(192),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(130), Integer.valueOf(193),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(131), Integer.valueOf(194),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(132), Integer.valueOf(195),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(133), Integer.valueOf(196),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(134), Integer.valueOf(197),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(135), Integer.valueOf(198),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(136), Integer.valueOf(199),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(137), Integer.valueOf(200),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(138), Integer.valueOf(201),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(139), Integer.valueOf(202),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(140), Integer.valueOf(203),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(141), Integer.valueOf(204),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(142), Integer.valueOf(205),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(143), Integer.valueOf(206),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(144), Integer.valueOf(207),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(145), Integer.valueOf(208),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(146), Integer.valueOf(209),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(147), Integer.valueOf(210),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(148), Integer.valueOf(211),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(149), Integer.valueOf(212),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(150), Integer.valueOf(213),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(151), Integer.valueOf(214),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(152), Integer.valueOf(215),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(153), Integer.valueOf(216),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(154), Integer.valueOf(217),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(155), Integer.valueOf(218),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(156), Integer.valueOf(219),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(157), Integer.valueOf(220),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(203), Integer.valueOf(368),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(206), Integer.valueOf(336),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},

            {Integer.valueOf(158), Integer.valueOf(221),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(159), Integer.valueOf(222),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(160), Integer.valueOf(223),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(161), Integer.valueOf(224),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(162), Integer.valueOf(225),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(163), Integer.valueOf(226),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(164), Integer.valueOf(227),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(165), Integer.valueOf(228),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(166), Integer.valueOf(229),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(167), Integer.valueOf(230),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(168), Integer.valueOf(231),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(169), Integer.valueOf(232),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(170), Integer.valueOf(233),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(171), Integer.valueOf(234),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(172), Integer.valueOf(235),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(173), Integer.valueOf(236),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(174), Integer.valueOf(237),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(175), Integer.valueOf(238),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(176), Integer.valueOf(239),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(177), Integer.valueOf(240),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(178), Integer.valueOf(241),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(179), Integer.valueOf(242),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(180), Integer.valueOf(243),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(181), Integer.valueOf(244),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(182), Integer.valueOf(245),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(183), Integer.valueOf(246),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(184), Integer.valueOf(247),null,VKeyView.TYPE_SYMBOL,null,null,null},
            {Integer.valueOf(185), Integer.valueOf(248),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(186), Integer.valueOf(249),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(187), Integer.valueOf(250),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(188), Integer.valueOf(251),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(189), Integer.valueOf(252),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(204), Integer.valueOf(369),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(205), Integer.valueOf(337),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},

            {Integer.valueOf(190), Integer.valueOf(253),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(191), Integer.valueOf(254),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},
            {Integer.valueOf(192), Integer.valueOf(255),null,VKeyView.TYPE_LETTER_ASCENDED,null,null,null},

            {Integer.valueOf(193), Integer.valueOf(-200),null,VKeyView.TYPE_CONTROL,"Shift",null,null},
            {Integer.valueOf(194), Integer.valueOf(-201),null,VKeyView.TYPE_CONTROL,"Alt",null,null},

            {Integer.valueOf(0), Integer.valueOf(9),Integer.valueOf(0),VKeyView.TYPE_CONTROL,"Tab",null,null},

            {Integer.valueOf(195), Integer.valueOf(-100),Integer.valueOf(3),VKeyView.TYPE_CONTROL,null,"default_left","2190"},
            {Integer.valueOf(196), Integer.valueOf(-101),Integer.valueOf(4),VKeyView.TYPE_CONTROL,null,"default_right","2192"},

            {Integer.valueOf(197), Integer.valueOf(-102),Integer.valueOf(6),VKeyView.TYPE_CONTROL,null,"default_down","2193"},
            {Integer.valueOf(198), Integer.valueOf(-103),Integer.valueOf(5),VKeyView.TYPE_CONTROL,null,"default_up","2191"},

            {Integer.valueOf(199), Integer.valueOf(-5),Integer.valueOf(7),VKeyView.TYPE_CONTROL,null,"default_backspace","232b"},

            {Integer.valueOf(200), Integer.valueOf(10),Integer.valueOf(2),VKeyView.TYPE_CONTROL,null,"default_enter","21b5"},

            {Integer.valueOf(201), Integer.valueOf(-500),Integer.valueOf(11),VKeyView.TYPE_COMMAND,null,"default_home","1f3e0"},
            {Integer.valueOf(202), Integer.valueOf(-501),Integer.valueOf(9),VKeyView.TYPE_COMMAND,null,"default_emo","263a"},
            {Integer.valueOf(207), Integer.valueOf(-502),Integer.valueOf(10),VKeyView.TYPE_COMMAND,null,"default_unicode","2211"},
            {Integer.valueOf(208), Integer.valueOf(-503),Integer.valueOf(12),VKeyView.TYPE_COMMAND,null,"default_speech","1f3a4"},

            {Integer.valueOf(209), Integer.valueOf(-104),Integer.valueOf(13),VKeyView.TYPE_CONTROL,null,"default_start","21e4"},
            {Integer.valueOf(210), Integer.valueOf(-105),Integer.valueOf(14),VKeyView.TYPE_CONTROL,null,"default_end","21e5"},
    };

    public static Object[][] ENTER_TABLE = {

    };

    /**
     * handlerRet receives the result, currentCode selects the row to scroll to, and categoriesMode
     * is one of the two CATEGORIES constants.
     */
    public CharacterPickerDialog(Context context, Handler handlerRet, int currentCode, int categoriesMode) {
        super(context, android.R.style.Theme_Panel);

        this.context = context;

        instance = this;
        this.handlerRet = handlerRet;
        this.currentCode = currentCode;
        this.categoriesMode = categoriesMode;

        // Builds every key up front, once per dialog, so filtering later only reassigns existing
        // keys to boxes and creates no new ones.
        characters = new VKeyView[CHARACTER_TABLE.length];
        for (int i = 0; i < CHARACTER_TABLE.length; i++) {

            // params
            int id = (Integer) (CHARACTER_TABLE[i][0]);
            int code = (Integer) (CHARACTER_TABLE[i][1]);
            // A non-null third column picks the display name by index from the localized names
            // array; a null leaves the key without a name, which fillCharacters shows as an empty
            // string.
            String name = CHARACTER_TABLE[i][2] == null ? null : Language.GetStringArray(Language.Lang_Characters_Names)[(Integer) (CHARACTER_TABLE[i][2])];
            int type = (Integer) (CHARACTER_TABLE[i][3]);
            String text = CHARACTER_TABLE[i][4] == null ? null : (String) (CHARACTER_TABLE[i][4]);
            // When a row gives no label, keys whose code falls in the letter category get a
            // one-character label made by casting the code to a char; other keys keep a null label
            // and later fall back to their icon.
            if (text == null)
                if (VKeyView.GetCategorieFromCode(code) == VKeyView.CATEGORY_LETTER)
                    text = Character.toString((char)code);
            String iconName = CHARACTER_TABLE[i][5] == null ? null : (String) (CHARACTER_TABLE[i][5]);
            String icon = CHARACTER_TABLE[i][6] == null ? null : (String) (CHARACTER_TABLE[i][6]);

            // create
            characters[i] = new VKeyView(this.context, null);
            // The final argument stays empty for table keys; only the custom text key built by the
            // Texts dialog passes real text there.
            characters[i].init(id, code, name, type, text, iconName, icon, "");
        }

        // Allocated with one slot per row because an unfiltered grid can show every row, but the
        // Box objects are created only in the layout callback, so fillCharacters needs that
        // callback to have run first.
        boxes = new Box[CHARACTER_TABLE.length];

        // The layout has to be inflated here, before any findViewById call below, or those lookups
        // find nothing.
        setContentView(R.layout.character_picker_dialog);

        // get display size
        Pair<Integer, Integer> screenSize = VService.calculateScreenSize(context);
        // Both sides are truncated after scaling by 0.85; for example a 1080 by 1920 screen gives
        // a 918 by 1632 root.
        width = (int)(screenSize.first * 0.85f);
        height = (int)(screenSize.second * 0.85f);

        // root layout
        final FrameLayout root = (FrameLayout)findViewById(R.id.Layout_CharacterPicker_Root);
        // Writing straight into the existing layout params sizes the root before the first layout
        // pass, so no requestLayout call is needed.
        root.getLayoutParams().width = width;
        root.getLayoutParams().height = height;

        // start is called before the items and listeners are set further down.
        final BoxSpinner spinnerc = (BoxSpinner) findViewById(R.id.BoxSpinner_CharacterPicker_Filter);
        spinnerc.start();
        ((LinearLayout.LayoutParams)spinnerc.getLayoutParams()).width = (int)(width * 0.6);

        // The three side buttons share one sizing rule: a tenth of the dialog width and a fifth of
        // its height.
        SimpleImageButton emos = (SimpleImageButton) findViewById(R.id.SimpleImageButton_CharacterPicker_Emos);
        ((LinearLayout.LayoutParams)emos.getLayoutParams()).width = (int)(width * 0.1);
        ((LinearLayout.LayoutParams)emos.getLayoutParams()).height = (int)(height * 0.2);
        // Only the clicked flag acts; press and toggle changes are ignored.
        emos.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener() {
            @Override
            public void onstateChanged(SimpleImageButton simpleImageButton, boolean pressed, boolean toggled, boolean clicked, boolean simulated) {
                if (clicked) {
                    if (emoWindow == null) {
                        // Turns the chosen emoji, a String in msg.obj, into a VKeyView with the
                        // emoji code, passing the string in the icon position, and forwards it to
                        // handlerRet.
                        Handler emoHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                String emo = (String) (msg.obj);
                                Message m = new Message();
                                VKeyView vkey = new VKeyView(context, null);
                                vkey.init(0, VKeyView.KEY_CODE_EMOJI, "", VKeyView.TYPE_LETTER_UNDEFINED, "", "", emo, "");
                                m.obj = vkey;
                                handlerRet.sendMessage(m);
                                // Dismissing the picker fires the dismiss listener, which closes
                                // and drops this popup too.
                                instance.dismiss();
                            }
                        };
                        // The popup is anchored to the dialog root and reports back through
                        // emoHandler.
                        emoWindow = new EmojiPopupWindow(context, null, root, emoHandler);
                    }
                    emoWindow.show();
                }
            }
        });

        // Opens a small dialog that asks for a label and a text and returns them as one custom
        // text key.
        SimpleImageButton txt = (SimpleImageButton) findViewById(R.id.SimpleImageButton_CharacterPicker_Texts);
        ((LinearLayout.LayoutParams)txt.getLayoutParams()).width = (int)(width * 0.1);
        ((LinearLayout.LayoutParams)txt.getLayoutParams()).height = (int)(height * 0.2);
        txt.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener() {
            @Override
            public void onstateChanged(SimpleImageButton simpleImageButton, boolean pressed, boolean toggled, boolean clicked, boolean simulated) {
                if (clicked) {
                    // The form is rebuilt on every click, so the fields always start from the two
                    // currentCustomText fields rather than from earlier edits.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
                    LinearLayout ll = new LinearLayout(context);
                    ll.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ll.setOrientation(LinearLayout.VERTICAL);
                    EditText sample = new EditText(context);
                    // The default text size of a throwaway EditText is reused for every caption
                    // and field, so the captions match the inputs.
                    float ts = sample.getTextSize();
                    TextView lb = new TextView(context);
                    lb.setTextColor(Color.WHITE);
                    lb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
                    lb.setText(Language.GetString(Language.LANG_TextDialog_Label));
                    ll.addView(lb);
                    final EditText lab = new EditText(context);
                    lab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    lab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
                    lab.setText(currentCustomTextLabel);
                    ll.addView(lab);
                    TextView tx = new TextView(context);
                    tx.setTextColor(Color.WHITE);
                    tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
                    tx.setText(Language.GetString(Language.LANG_TextDialog_Text));
                    ll.addView(tx);
                    final EditText text = new EditText(context);
                    text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
                    text.setText(currentCustomTextText);
                    ll.addView(text);
                    builder.setView(ll);
                    // The dialog has only a positive button; leaving it any other way neither
                    // sends a key nor dismisses the picker.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String labelStr = lab.getText().toString();
                            String textStr = text.getText().toString();
                            VKeyView vkey = new VKeyView(context, null);
                            // The key is sent only when both fields are non-empty; for example a
                            // label "ab" with an empty text sends nothing but still closes the
                            // picker.
                            if (!((!labelStr.equals("")) & (!textStr.equals("")))) {
                            } else {
                                // The label goes in the label text position and the entered text
                                // in the last position, the one left empty for table keys.
                                vkey.init(0, VKeyView.KEY_CODE_TEXT, "", VKeyView.TYPE_LETTER_UNDEFINED, labelStr, "", "", textStr);
                                Message m = new Message();
                                m.obj = vkey;
                                handlerRet.sendMessage(m);
                            }
                            // Dismisses in both branches, so an incomplete entry closes the picker
                            // without sending any message.
                            instance.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        // Opens the unicode popup, which reports a chosen code point that becomes a unicode key.
        SimpleImageButton uni = (SimpleImageButton) findViewById(R.id.SimpleImageButton_CharacterPicker_Unicodes);
        ((LinearLayout.LayoutParams)uni.getLayoutParams()).width = (int)(width * 0.1);
        ((LinearLayout.LayoutParams)uni.getLayoutParams()).height = (int)(height * 0.2);
        uni.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener() {
            @Override
            public void onstateChanged(SimpleImageButton simpleImageButton, boolean pressed, boolean toggled, boolean clicked, boolean simulated) {
                if (clicked) {
                    if (unicodeWindow == null) {
                        Handler unicodeHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // The popup sends an Integer; it becomes a lowercase hexadecimal
                                // string without prefix, for example 255 gives "ff", and that
                                // string is passed in the icon position.
                                String uni = Integer.toString((int) (msg.obj), 16);
                                Message m = new Message();
                                VKeyView vkey = new VKeyView(context, null);
                                vkey.init(0, VKeyView.KEY_CODE_UNICODE, "", VKeyView.TYPE_LETTER_UNDEFINED, "", "", uni, "");
                                m.obj = vkey;
                                handlerRet.sendMessage(m);
                                instance.dismiss();
                            }
                        };
                        unicodeWindow = new UnicodePopupWindow(context, null, root, unicodeHandler);
                    }
                    // Unlike the emoji window, this one is cleared before each show, so it never
                    // reopens with the last input.
                    unicodeWindow.clear();
                    unicodeWindow.show();
                }
            }
        });

        // Entry 0 means no filter; fillCharacters subtracts one from the chosen index to get the
        // type value to match.
        spinnerc.setItems(Language.GetStringArray(Language.Lang_KeyboardEditor_Filters));
        // With controls excluded, index 6 is disabled; fillCharacters turns that index into type
        // filter 5, and the other seven entries stay enabled.
        if (this.categoriesMode == CATEGORIES_NOCONTROL) {
            spinnerc.setItemsEnable(new Integer[] {
                    BoxSpinner.ITEM_ENABLED,
                    BoxSpinner.ITEM_ENABLED,
                    BoxSpinner.ITEM_ENABLED,
                    BoxSpinner.ITEM_ENABLED,
                    BoxSpinner.ITEM_ENABLED,
                    BoxSpinner.ITEM_ENABLED,
                    BoxSpinner.ITEM_DISABLED,
                    BoxSpinner.ITEM_ENABLED,
            });
        }
        // Caps the drop-down list at 80 percent of the dialog height.
        spinnerc.setMaxListHeight((int)(height * 0.8f));
        // Each selection refills the grid in place; deselection events do nothing.
        spinnerc.setSelectListener(new BoxSpinner.OnSelectListener() {
            @Override
            public void onSelect(BoxSpinner boxSpinner, int index, boolean selected) {
                if (selected) {
                    fillCharacters();
                }
            }
        });

        //layouts
        final LinearLayout layoutc = (LinearLayout) findViewById(R.id.Layout_CharacterPicker_Characters);
        // Box sizes depend on the measured width of the character area, which is known only after
        // the first layout pass, so the grid is built here.
        layoutc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                //calculate size of box
                layoutc.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int pixW = layoutc.getMeasuredWidth();
                // Five boxes and six margins share the width; for a 900 pixel area, margin is 18,
                // border is 4, size is 158, tsize is 94, icons are 71 and corner labels are 23
                // pixels.
                margin = (int) (pixW * 0.02);
                // The border is a quarter of the margin but never thinner than 2 pixels.
                int thick = margin/4; if (thick < 2) thick = 2;
                size = (pixW - margin*6) / 5;
                tsize = (int)(size*0.6f);
                int isize = (int)(size*0.45f);
                int lcsize = (int)(size*0.15f);

                // create boxes layouts
                LinearLayout layl = null;
                // One box per table row; the boxes are grouped into horizontal row layouts,
                // starting a new row whenever the index is a multiple of five.
                for (int i = 0; i < CHARACTER_TABLE.length; i++) {
                    boxes[i] = new Box();

                    // create characters boxes
                    if (i % 5 == 0) {
                        // layl carries over between iterations, so boxes 1 to 4 of each group land
                        // in the row opened at box 0.
                        layl = new LinearLayout(context); layl.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams layparam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        // Only the top margin is set on rows; the horizontal spacing comes from
                        // each box's left margin.
                        layparam.topMargin = margin;
                        layl.setLayoutParams(layparam);
                        layoutc.addView(layl);
                    }
                    // The black outer frame shows through as a border because its white child
                    // below is inset by thick pixels on every side.
                    boxes[i].lay = new FrameLayout(context);
                    boxes[i].lay.setBackgroundColor(0xFF000000);
                    LinearLayout.LayoutParams layparam = new LinearLayout.LayoutParams(size, size);
                    layparam.leftMargin = margin;
                    boxes[i].lay.setLayoutParams(layparam);
                    //create a child for border
                    FrameLayout laychild = new FrameLayout(context);
                    // This inner frame receives the touches; its background is the one the press
                    // feedback recolours.
                    laychild.setBackgroundColor(0xFFFFFFFF);
                    FrameLayout.LayoutParams layparamb = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layparamb.leftMargin = thick;
                    layparamb.rightMargin = thick;
                    layparamb.topMargin = thick;
                    layparamb.bottomMargin = thick;
                    laychild.setLayoutParams(layparamb);
                    {
                        // text
                        boxes[i].textLabel = new TextView(context);
                        // The centered label shows a key's text at tsize; fillCharacters may halve
                        // that size for longer labels.
                        FrameLayout.LayoutParams bparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        bparam.gravity = Gravity.CENTER;
                        boxes[i].textLabel.setLayoutParams(bparam);
                        boxes[i].textLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
                        boxes[i].textLabel.setTextColor(0xff000000);
                        laychild.addView(boxes[i].textLabel);
                        // image
                        boxes[i].imageLabel = new ImageView(context);
                        // The centered icon is a fixed square of isize pixels and shares its
                        // center with the text label; fillCharacters shows only one of the two.
                        FrameLayout.LayoutParams iparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        iparam.gravity = Gravity.CENTER;
                        iparam.width = isize;
                        iparam.height = isize;
                        boxes[i].imageLabel.setLayoutParams(iparam);
                        laychild.addView(boxes[i].imageLabel);
                        // text code
                        boxes[i].textCode = new TextView(context);
                        // The key code sits in the bottom right corner in small bold blue type.
                        FrameLayout.LayoutParams cparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        cparam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        boxes[i].textCode.setLayoutParams(cparam);
                        boxes[i].textCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, lcsize);
                        boxes[i].textCode.setTextColor(0xff0000ff);
                        boxes[i].textCode.setTypeface(null, Typeface.BOLD);
                        laychild.addView(boxes[i].textCode);
                        // text name
                        boxes[i].textName = new TextView(context);
                        // The key name sits in the top left corner in the same small bold blue
                        // style.
                        FrameLayout.LayoutParams nparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        nparam.gravity = Gravity.TOP | Gravity.LEFT;
                        boxes[i].textName.setLayoutParams(nparam);
                        boxes[i].textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, lcsize);
                        boxes[i].textName.setTextColor(0xff0000ff);
                        boxes[i].textName.setTypeface(null, Typeface.BOLD);
                        laychild.addView(boxes[i].textName);
                    }
                    // Gives press feedback: grey on ACTION_DOWN and white on every other action.
                    // Returning false leaves the event to the click handling below.
                    laychild.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            FrameLayout fl = (FrameLayout)view;
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                                fl.setBackgroundColor(0xFFCCCCCC);
                            else
                                fl.setBackgroundColor(0xFFFFFFFF);
                            return false;
                        }
                    });
                    // The click looks up which row the box currently shows, sends that key and
                    // closes the picker.
                    laychild.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            FrameLayout fl = (FrameLayout)view;
                            fl.setBackgroundColor(0xFFCCCCCC);

                            Message m = new Message();
                            // The row index comes from the tag that fillCharacters sets on the
                            // outer frame, so a box sends whatever row it was last assigned, not
                            // the row it was created for.
                            int index = (int)(((FrameLayout)fl.getParent()).getTag());
                            // For the row with code 32 the icon and icon name are cleared on the
                            // shared key before sending; the cleared fields stay cleared on that
                            // key object for the rest of this dialog's life.
                            if (characters[index].code[0][0] == 32) {
                                characters[index].icon[0][0] = null;
                                characters[index].iconName[0][0] = null;
                            }
                            // The table's own VKeyView instance is sent, not a new one.
                            m.obj = characters[index];
                            handlerRet.sendMessage(m);

                            instance.dismiss();
                        }
                    });
                    boxes[i].lay.addView(laychild);
                    // layl is non-null here because index 0 always opens a row before the first
                    // box is added.
                    layl.addView(boxes[i].lay);
                }

                // First fill, now that every box exists; later fills come only from spinner
                // selections.
                fillCharacters();
            }
        });

        // Runs on every dismissal, including the ones after a pick, and releases both popup
        // windows so they do not outlive the dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (emoWindow != null) {
                    emoWindow.close();
                    emoWindow = null;
                }
                if (unicodeWindow != null) {
                    unicodeWindow.close();
                    unicodeWindow = null;
                }
            }
        });

    }

    /**
     * Assigns the rows that pass both filters to consecutive box slots, fills each slot's views,
     * hides the unused slots and scrolls to the current key. It requires the layout callback to
     * have created every Box.
     */
    private void fillCharacters() {

        LinearLayout layoutc = (LinearLayout) findViewById(R.id.Layout_CharacterPicker_Characters);
        // First hides every row layout; the loop below shows again only the rows that receive at
        // least one box.
        int lasts = layoutc.getChildCount();
        for (int i = 0; i < lasts; i++) layoutc.getChildAt(i).setVisibility(View.GONE);

        BoxSpinner spinnerc = (BoxSpinner) findViewById(R.id.BoxSpinner_CharacterPicker_Filter);
        // Index 0 gives -1, which keeps all types; index k keeps only rows whose type equals k
        // minus 1.
        int filtre = spinnerc.getCurrentItemIndex() - 1;

        int counter = 0;
        int selectScrollTo = -1;
        for (int i = 0; i < CHARACTER_TABLE.length; i++) {

            // filter
            if ((categoriesMode == CATEGORIES_ANY) | (characters[i].type != VKeyView.TYPE_CONTROL)) {
            } else continue;
            // The preceding check drops TYPE_CONTROL rows unless categoriesMode is CATEGORIES_ANY;
            // this one drops rows of any other type when a type filter is set.
            if ((filtre < 0) | (filtre == characters[i].type)) {
            } else continue;

            // Stores the slot, not the row; if several rows share the current code, the last match
            // wins.
            if (characters[i].code[0][0] == currentCode) selectScrollTo = counter;

            // Records the table row on the outer frame so the click handler can find the key for
            // this slot.
            boxes[counter].lay.setTag(Integer.valueOf(i));
            boxes[counter].lay.setVisibility(View.VISIBLE);
            // Stays true, so that the icon is used, unless a usable text label is found below.
            boolean isCharacter = true;

            String text = characters[i].previewText[0][0];
            // Text wins whenever it exists and its first character is supported; otherwise the
            // slot falls back to the icon.
            if ((text != null) && VKeyView.IsSupportedCharacter(text.charAt(0))) {
                boxes[counter].textLabel.setText(text);
                // Multi-character labels drop to half size in bold; single characters go back to
                // full size in normal weight, undoing any earlier fill of the same box.
                if (text.length() > 1) {
                    boxes[counter].textLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize/2);
                    boxes[counter].textLabel.setTypeface(null, Typeface.BOLD);
                } else {
                    boxes[counter].textLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
                    boxes[counter].textLabel.setTypeface(null, Typeface.NORMAL);
                }
                boxes[counter].imageLabel.setVisibility(View.GONE);
                boxes[counter].textLabel.setVisibility(View.VISIBLE);
                isCharacter = false;
            }

            // The icon is shown only when no text label was used and the key has an icon; when
            // neither applies, the slot's label and image keep whatever visibility they had
            // before.
            if ((isCharacter & (characters[i].icon[0][0] != null))) {
                // The icon bitmap is requested with opaque black, matching the black label text on
                // the white box.
                boxes[counter].imageLabel.setImageBitmap(characters[i].icon[0][0].getBitmap(0xFF000000));
                boxes[counter].imageLabel.setVisibility(View.VISIBLE);
                boxes[counter].textLabel.setVisibility(View.GONE);
            }

            // The absolute code is padded to three digits and the sign is put back in front, so 9
            // shows as "009", -5 as "-005" and -500 as "-500".
            String code = Integer.toString(Math.abs(characters[i].code[0][0]));
            if (code.length() < 2) code = "0" + code;
            if (code.length() < 3) code = "0" + code;
            if (characters[i].code[0][0] < 0) code = "-" + code;
            boxes[counter].textCode.setText(code);

            // A key without a name shows an empty corner label, which also clears text left by an
            // earlier fill.
            String name;
            if (characters[i].name != null)
                name = characters[i].name;
            else
                name = "";
            boxes[counter].textName.setText(name);

            ((LinearLayout) boxes[counter].lay.getParent()).setVisibility(View.VISIBLE);
            // counter now also equals the number of slots in use.
            counter++;
        }
        // Hides every unused slot. When the used count is a multiple of five, the rows of all
        // unused slots are hidden too; otherwise those rows are already hidden from the first
        // pass, except the partly used last row.
        boolean hide = false;
        for (int i = counter; i < CHARACTER_TABLE.length; i++) {
            boxes[i].lay.setVisibility(View.GONE);
            // For example with 10 slots used, the rows from slot 10 on are hidden; with 12 used,
            // slots 12 to 14 are hidden individually while their row stays visible for slots 10
            // and 11.
            if ((counter % 5 == 0) | (hide == true)) {
                ((LinearLayout) boxes[i].lay.getParent()).setVisibility(View.GONE);
                hide = true;
            }
        }

        final int line = (selectScrollTo == -1 ? -1 : (selectScrollTo / 5));
        if (line != -1) {
            final ScrollView scroll = (ScrollView) findViewById(R.id.Scroll_CharacterPicker_Characters);
            scroll.post(new Runnable() {
                @Override
                public void run() {
                    scroll.scrollTo(0, line * (size + margin));
                }
            });
        }
    }

    /**
     * Back first closes whichever popup is showing and keeps the dialog open; only when neither
     * popup is showing does back close the dialog itself.
     */
    @Override
    public void onBackPressed() {

        boolean back = true;

        // A popup that exists but is not showing is neither closed nor dropped here, and it does
        // not stop the dialog from closing.
        if ((emoWindow != null) && (emoWindow.isShowing())) {
            emoWindow.close();
            emoWindow = null;
            back = false;
        }
        if ((unicodeWindow != null) && (unicodeWindow.isShowing())) {
            unicodeWindow.close();
            unicodeWindow = null;
            back = false;
        }

        // Reached with back still true only when neither popup was showing.
        if (back == true) super.onBackPressed();
    }

    /**
     * Holds the views of one grid slot; which table row the slot shows changes with each
     * fillCharacters call.
     */
    private class Box {
        /**
         * Shows the formatted, zero-padded key code in the bottom right corner.
         */
        public TextView textCode;
        /**
         * Shows the localized key name, or an empty string, in the top left corner.
         */
        public TextView textName;
        /**
         * Centered text label; only one of it and imageLabel is made visible.
         */
        public TextView textLabel;
        /**
         * Centered icon view, used when the key has no usable text label.
         */
        public ImageView imageLabel;
        /**
         * Outer black frame; its tag holds the table row index and its parent is the horizontal
         * row layout that fillCharacters shows or hides.
         */
        public FrameLayout lay;
    }
}
