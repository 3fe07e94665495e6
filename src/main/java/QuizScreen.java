/*
 * Runs a multiple-choice quiz: the constructor reads the questions, scored choices, labels and
 * bonus question numbers for the midlet's genderIndex from the content reader. paint draws the
 * current question with up to three wrapped choices, a bonus image, or an animated pause view.
 * keyPressed answers with keys 1 to 3, tallies the letter that starts each chosen option into six
 * scores and advances; after the last question the highest score picks the ResultScreen section
 * and a LoadingScreen takes over. hideNotify and showNotify together make the screen reopen on the
 * pause view, whose bands are grown by run on its own thread.
 */
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class QuizScreen extends BaseCanvas implements Runnable {

    private AnxaMIDlet midlet;
    private Display display;
    // store images
    private Image[] images = new Image[5];
    //Store img index
    private int imageIndex = -1;
    // store data
    private String title;
    private String[] pageLines;
    private String[] questions;
    private String[] questionLines;
    private String[] labels;
    private String[] footerLines;
    /**
     * One row per question, each an array of options split at '^'; an option's first character is
     * its score letter and the rest its text.
     */
    private String[][] answerOptions;
    /**
     * Wrapped text for up to three options per question; entries past a question's last option
     * stay null, which ends the choice loop in paint.
     */
    private String[][][] choiceTexts;
    /**
     * Question numbers as text, one per line of the img tag; the first three are checked after
     * each answer to decide whether a bonus image is shown.
     */
    private String[] bonusQuestions = new String[4];
    private int quizId;
    /**
     * Number of 13-pixel rows the choice list is scrolled up.
     */
    private int choiceScroll;
    /**
     * One-based, so questions[questionNumber - 1] is the current question.
     */
    private int questionNumber;
    /**
     * Set by paint to the total row count of the question view: question lines, one blank row,
     * then every wrapped choice line; keyPressed scrolls against it.
     */
    private int choiceCount;
    /**
     * Height in pixels of each pause band, grown by run and read by paint.
     */
    private int revealHeight;
    private int counter = 0;
    /**
     * Tallies for letters A to F, filled by recordAnswer.
     */
    private int[] scores = new int[6];

    /**
     * Set while a key is handled and during the pause reveal, so further presses are dropped.
     */
    private boolean keyLocked;
    private boolean answered;
    private boolean pauseAnimating;
    public boolean showingPause;
    public boolean paused = false;

    private Thread animThread;
    private String contentKey;

    private boolean showingBonus = false;
    //list menu
    private boolean showingList;
    private int listScroll;
    private int listLineHeight = 13;
    private int listTopMargin = 35;
    /**
     * Rows that fit between listTopMargin and bottomY; paint replaces it with 15 whenever it draws
     * the question view, and scrolling in both views uses the current value.
     */
    private int visibleLines = (bottomY - listTopMargin) / listLineHeight;

    public QuizScreen(AnxaMIDlet midlet) {
        showingList = false;
        // A NullPointerException from any read or split ends construction there; fields not yet
        // set keep their defaults.
        try {
            this.midlet = midlet;
            this.display = Display.getDisplay(midlet);

            // Selects the numbered tags read below, e.g. genderIndex 2 reads question2 and
            // choices2.
            quizId = midlet.genderIndex;

            // Get questions, choices and labels from xml    
            contentKey = midlet.reader.getTagContent("maincontent");
            String configTag = midlet.reader.getTagContentIn(contentKey, "question" + quizId);
            // Questions and choice rows are matched by index, one per line after trimming.
            questions = midlet.split(configTag.trim(), "\r");
            String choice = midlet.reader.getTagContentIn(contentKey, "choices" + quizId);
            String[] answerLines = midlet.split(choice.trim(), "\r");
            title = midlet.reader.getTagContentIn(contentKey, "title60");

            answerOptions = new String[answerLines.length][];
            for (int i = 0; i < answerLines.length; i++) {
                answerOptions[i] = midlet.split(answerLines[i], "^");
            }
                answerLines = null;
                choice = null;
                System.gc();

            //Bonus questions
            configTag = midlet.reader.getTagContentIn(contentKey, "img");
            bonusQuestions = midlet.split(configTag.trim(), "\r");


            choiceTexts = new String[answerOptions.length][3][];
            for (int i = 0; i < answerOptions.length; i++) {
                for (int j = 0; j < 3; j++) {
                    try {
                        // substring(1) strips the score letter before wrapping to the width left
                        // after the number column; a missing option ends that question's loop.
                        choiceTexts[i][j] = midlet.wrapText(answerOptions[i][j].substring(1), "\r", this.screenWidth - 37);
                    } catch (ArrayIndexOutOfBoundsException r) {
                        break;
                    } catch (NullPointerException r) {
                        break;
                    }
                }
            }

            configTag = midlet.reader.getTagContentIn(contentKey, "pause60");
            labels = midlet.split(configTag.trim(), "\r");
            // labels must have at least five entries; index 4 is the wrapped footer on the pause
            // view, 2 and 3 are its heading and date prefix.
            footerLines = midlet.wrapText(labels[4], "\r", this.screenWidth - 18);

            // The quiz starts on the first question with its choices unscrolled.
            questionNumber = 1;
            choiceScroll = 0;

            questionLines = midlet.wrapText(questions[questionNumber - 1], "\r", this.screenWidth - 52);
        } catch (NullPointerException r) {
        }
    }

    public void paint(Graphics g) {

        if (showingList) {
            g.setColor(midlet.colors[0]);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.drawImage(midlet.buttonImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);

            g.setFont(smallFont);

            g.setColor(midlet.colors[1]);
            // Row i is drawn at listTopMargin + (i - listScroll) * 13, so the first visible row
            // always sits at y 35.
            for (int i = listScroll; i < listScroll + visibleLines; i++) {
                g.drawString(pageLines[i], 10, listTopMargin + i * listLineHeight - (listScroll * listLineHeight), Graphics.LEFT | Graphics.TOP);
            }

            g.drawImage(midlet.backIcon, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);

            if (pageLines.length >= visibleLines) {
                drawScrollBar(g, 1 + listScroll, pageLines.length - visibleLines, 100, listTopMargin, bottomY - 2);
            }

        } else {
            if (!pauseAnimating) {
                if (!showingBonus) {

                    g.setColor(midlet.colors[0]);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(midlet.buttonImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.setColor(midlet.colors[2]);

                    g.drawLine(20, 23, getWidth() - 3, 23);
                    g.setColor(midlet.colors[1]);
                    // The question counter is right-aligned to the screen edge at y 8.
                    g.drawString("Question # " + questionNumber + "/" + questions.length, screenWidth, listTopMargin - 27, Graphics.RIGHT | Graphics.TOP);

                    g.setFont(boldFont);

                    int startingHeight = 37;

                    for (int i = 0; i < questionLines.length; i++) {
                        // Only question lines between y 10 and 109 are drawn; starting at 37 with
                        // 13 pixels per line, that is the first six lines.
                        if ((startingHeight + 13 * i) > 9 && (startingHeight + 13 * i) < 110) {
                            g.drawString(questionLines[i], 18, startingHeight + 13 * i, Graphics.LEFT | Graphics.TOP);
                        }
                    }

                    // Choices start one blank row below the question: a three-line question puts
                    // the first choice on row 4, at y 37 + 52 = 89 when unscrolled.
                    choiceCount = questionLines.length;

                    choiceCount++;
                    visibleLines = 15;

                    int choiceNumber = 0;
                    g.setFont(smallFont);
                    while (true) {
                        // A question with fewer than three choices ends at its first missing one.
                        if ((choiceCount < visibleLines || choiceNumber < 3) && choiceTexts[questionNumber - 1][choiceNumber] != null) {
                            if (choiceNumber == 3) {
                                break;
                            }
                            int num = choiceNumber + 1;
                            // Rows scrolled above y 37 or reaching bottomY are skipped but still
                            // counted, so choiceCount ends as the full row total.
                            if ((startingHeight + 13 * choiceCount - choiceScroll * 13) > (startingHeight - 1) && (startingHeight + 13 * choiceCount - choiceScroll * 13) < bottomY) {
                                g.drawString(num + ". ", 18, startingHeight + 13 * choiceCount - choiceScroll * 13, Graphics.LEFT | Graphics.TOP);
                            }

                            // Each wrapped line of the choice takes one row, indented to x 28 past
                            // its number.
                            for (int i = 0; i < choiceTexts[questionNumber - 1][choiceNumber].length && choiceTexts[questionNumber - 1][choiceNumber][i] != null; i++) {
                                if ((startingHeight + 13 * choiceCount - choiceScroll * 13) > (startingHeight - 1) && (startingHeight + 13 * choiceCount - choiceScroll * 13) < bottomY) {
                                    try {
                                        g.drawString(choiceTexts[questionNumber - 1][choiceNumber][i], 28, startingHeight + 13 * choiceCount - choiceScroll * 13, Graphics.LEFT | Graphics.TOP);
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        break;
                                    }
                                }
                                choiceCount++;
                            }

                            choiceNumber++;
                            if (choiceNumber == 3) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }


                } else if (showingBonus) {
                    // keyPressed raised imageIndex when it set showingBonus, so it is 0 to 2 here.
                    g.drawImage(midlet.bonusImages[imageIndex], 0, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(midlet.backIcon, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
                }
                // The help icon is drawn bottom right in both the question and the bonus view.
                g.drawImage(midlet.helpIcon, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
            } else {
                // Pause view: bands grow from the top and bottom by revealHeight, and the text
                // appears once they reach screenHeight / 2 + 10, the same target run() uses.
                answered = false;
                g.setColor(midlet.colors[0]);
                g.fillRect(0, 0, screenWidth, revealHeight);
                g.fillRect(0, screenHeight - revealHeight, screenWidth, revealHeight);
                if (revealHeight >= (screenHeight / 2 + 10)) {
                    Calendar date = Calendar.getInstance(TimeZone.getDefault());
                    g.setColor(midlet.colors[1]);
                    g.setFont(boldFont);
                    g.drawString(labels[2], screenWidth / 2, 20, Graphics.HCENTER | Graphics.TOP);
                    g.setFont(smallFont);
                    g.drawString(title + " " + questionNumber + " / " + questions.length, screenWidth / 2, 48, Graphics.HCENTER | Graphics.TOP);
                    Calendar now = Calendar.getInstance();
                    String year = String.valueOf(now.get(Calendar.YEAR));
                    // Calendar months count from 0, hence the +1; the date is shown as
                    // day/month/year.
                    String month = String.valueOf(now.get(Calendar.MONTH) + 1);
                    String day = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
                    g.drawString(labels[3] + " " + day + "/" + month + "/" + year, screenWidth / 2, 60, Graphics.HCENTER | Graphics.TOP);

                    for (int i = 0; i < footerLines.length; i++) {
                        g.drawString(footerLines[i], screenWidth / 2, 84 + i * 12, Graphics.HCENTER | Graphics.TOP);
                    }
                    // Keys stay locked during the reveal and are released only when the pause
                    // text is drawn.
                    keyLocked = false;
                }
            }
        }
    }

    public void keyPressed(int keyCode) {
        // Keys are handled one at a time; each path clears keyLocked before returning except the
        // final answer, where showNotify clears it if this screen is shown again.
        if (!keyLocked) {
            keyLocked = true;
            if (showingList) {

                // Back is the left soft key, code -5 or key 8.
                if (keyCode == leftSoftKey || keyCode == -5 || keyCode == Canvas.KEY_NUM8) {
                    showingList = false;
                    repaint();
                    keyLocked = false;
                    return;
                } else {
                    if (keyCode == downKey) {
                        // listScroll stops once the last line reaches the bottom row.
                        if (listScroll < pageLines.length - visibleLines) {
                            listScroll++;
                            repaint();
                        }
                    } else if (keyCode == upKey) {
                        if (listScroll > 0) {
                            listScroll--;
                            repaint();
                        }
                    }
                }
            } else {
                if (keyCode == leftSoftKey || keyCode == -5 || keyCode == Canvas.KEY_NUM8) {

                    // The back keys close the pause view and the bonus image, whichever is
                    // showing.
                    if (showingPause) {
                        showingPause = false;
                        pauseAnimating = false;
                        repaint();
                    }

                    if (showingBonus) {
                        showingBonus = false;
                        repaint();
                    }
                }

                if (keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM3) {

                    // KEY_NUM1 to KEY_NUM3 are consecutive codes, so the difference is the choice
                    // index 0 to 2.
                    if (showingBonus || keyCode - Canvas.KEY_NUM1 >= answerOptions[questionNumber - 1].length) {
                        // number keys are ignored while the bonus image is shown, and past the
                        // question's last choice
                    } else {

                        choiceScroll = 0;
                        answered = false;

                        // While the pause view is up, a number key only resets the scroll and
                        // answers nothing.
                        if (!showingPause) {

                            if (questionNumber == questions.length) {

                                if (keyCode == Canvas.KEY_NUM1) {
                                    recordAnswer(0);
                                } else if (keyCode == Canvas.KEY_NUM2) {
                                    recordAnswer(1);
                                } else if (keyCode == Canvas.KEY_NUM3) {
                                    recordAnswer(2);
                                }

                                // Scan for the highest of the six scores; e.g. scores 2, 5, 5, 0,
                                // 1, 0 give index 1.
                                int maxQuizIndex = 0;
                                int maxQuizScore = scores[0];
                                // Strict comparison keeps the lowest index on a tie, so all-zero
                                // scores give 0.
                                for (int i = 1; i < scores.length; i++) {
                                    if (maxQuizScore < scores[i]) {
                                        maxQuizScore = scores[i];
                                        maxQuizIndex = i;
                                    }
                                }

                                // An existing ResultScreen is reused and only its section is
                                // reloaded.
                                if (midlet.resultScreen == null) {
                                    midlet.resultScreen = new ResultScreen(midlet);
                                }

                                midlet.resultScreen.loadSection(maxQuizIndex);

                                // Value 1 makes LoadingScreen switch to resultScreen when its
                                // bar completes; loadingMessage becomes that screen's message in
                                // showNotify.
                                midlet.loadingTarget = 1;
                                midlet.loadingScreen = new LoadingScreen(midlet);
                                midlet.loadingMessage = midlet.reader.getTagContentIn(contentKey, "wait");
                                // keyLocked is not cleared on this path; showNotify clears it if
                                // this instance is shown again.
                                midlet.quizScreen = null;
                                display.setCurrent(midlet.loadingScreen);
                                System.gc();
                                return;

                            } else {
                                if (keyCode == Canvas.KEY_NUM1) {
                                    recordAnswer(0);
                                } else if (keyCode == Canvas.KEY_NUM2) {
                                    recordAnswer(1);
                                } else if (keyCode == Canvas.KEY_NUM3) {
                                    recordAnswer(2);
                                }
                                
                                // Reached only when questionNumber is below questions.length, so
                                // questions[questionNumber - 1] stays in range after the
                                // increment.
                                questionNumber++;
                                questionLines = midlet.wrapText(questions[questionNumber - 1], "\r", this.screenWidth - 52);
                                for (int i = 0; i < 3; i++) {
                                    // bonusQuestions entries must parse as integers; e.g. entries
                                    // 4, 8 and 12 show the first bonus image right after question
                                    // 3 is answered, when questionNumber becomes 4.
                                    if (questionNumber == Integer.parseInt(bonusQuestions[i])) {
                                        showingBonus = true;
                                        repaint();

                                        // will set image when pause img is hit
                                        if (imageIndex < 2) {
                                            // Each question is reached once and the loop returns
                                            // on its first match, so imageIndex goes from -1 to 0,
                                            // 1 and 2 for successive matches.
                                            imageIndex++;
                                        }

                                        keyLocked = false;
                                        return;
                                    }

                                }
                                repaint();
                            }
                        }
                    }
                } else if (keyCode == downKey) {

                    // Scrolling down stops when the last row reaches the bottom; e.g. 20 rows with
                    // 15 visible allow choiceScroll 0 to 5.
                    if (choiceScroll < choiceCount - visibleLines) {
                        choiceScroll++;
                        repaint();
                    } else {
                        keyLocked = false;
                    }
                } else if (keyCode == upKey) {
                    if (choiceScroll > 0) {
                        choiceScroll--;
                        repaint();
                    } else {
                        keyLocked = false;
                    }
                } else if (keyCode == rightSoftKey) {

                    // HelpScreen gets mode 2; returnMode 2 from the controls text also returns to
                    // quizScreen.
                    midlet.helpScreen = new HelpScreen(midlet, 2);
                    display.setCurrent(midlet.helpScreen);

                } else if (keyCode == Canvas.KEY_STAR) {

                    // A new TextScreen each time; returnMode 2 sends its back key to quizScreen,
                    // and the popup's right entry is passed as its subtitle.
                    midlet.textScreen = new TextScreen(midlet);
                    midlet.textScreen.open("Controls", midlet.reader.getTagContentIn(midlet.reader.getTagContent("popup"), "Controls"),
                            midlet.reader.getTagContentIn(midlet.reader.getTagContent("popup"), "right"), 2);
                    display.setCurrent(midlet.textScreen);

                }
            }
            keyLocked = false;
        }
    }

    /**
     * answerIndex must be below the question's option count, which keyPressed checks before
     * calling.
     */
    private void recordAnswer(int answerIndex) {
        // Letters A to F map to scores 0 to 5; any other first character adds nothing.
        if (answerOptions[questionNumber - 1][answerIndex].charAt(0) == 'A') {
            scores[0]++;
        } else if (answerOptions[questionNumber - 1][answerIndex].charAt(0) == 'B') {
            scores[1]++;
        } else if (answerOptions[questionNumber - 1][answerIndex].charAt(0) == 'C') {
            scores[2]++;
        } else if (answerOptions[questionNumber - 1][answerIndex].charAt(0) == 'D') {
            scores[3]++;
        } else if (answerOptions[questionNumber - 1][answerIndex].charAt(0) == 'E') {
            scores[4]++;
        } else if (answerOptions[questionNumber - 1][answerIndex].charAt(0) == 'F') {
            scores[5]++;
        }
    }

    /**
     * Runs once per showNotify after a hide, growing both bands 4 pixels per pass with a 1 ms
     * sleep; e.g. a 320-pixel screen targets 170 and stops after 43 passes at 172.
     */
    public void run() {

        int targetTop = screenHeight / 2 + 10;

        revealHeight = 0;
        while (revealHeight < targetTop) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException g) {
            }
            revealHeight += 2;
            repaint();
            revealHeight += 2;
        }

        // The final repaint at full height draws the pause text, which releases keyLocked in
        // paint.
        animThread = null;
        repaint();
    }

    protected void showNotify() {
        keyLocked = false;
        // Shown again after being hidden mid-quiz: open with the pause view, keys locked until
        // its text is drawn.
        if (paused) {
            paused = false;
            keyLocked = true;
            showingPause = true;
            pauseAnimating = true;
            animThread = new Thread(this);
            animThread.start();
        }
    }

    /**
     * Any hide, including opening HelpScreen or the controls TextScreen, sets paused, so returning
     * to this screen always starts the pause view.
     */
    protected void hideNotify() {
        paused = true;
    }
    
}
