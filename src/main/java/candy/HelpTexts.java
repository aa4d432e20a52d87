/*
 * Holds the fixed text pages the game shows, one string per page, with '\r' marking each forced
 * line break for the text panel to split on.
 */
package candy;

public final class HelpTexts {

    /**
     * The entries are, in order: credits, help for key-driven play, help for touch play, and an
     * exit question. The two help pages differ only in their controls section. The six leading
     * spaces on the power lines leave room at the left edge, where the text panel draws candy
     * pictures by line index. Each "\r\r" produces an empty line.
     */
    public static final String[] HELP_TEXTS = {
        "Developed By :\r"
        + "Sample Softworks Ltd\r"
        + "Application Name :\r"
        + "Candy Smash\r"
        + "Version : 1.0",
        "Candy Smash is an addictive entertaining game in which you have to smash combination of 2 or more same candies with your hammer. There are hidden powers in game. Make a combination of 4 or more same candies and a power candy will be generated.\r"
        + "      Column Cleaner:\r"
        + "      Smash Complete\r"
        + "      Column\r"
        + "      Row Cleaner:\r"
        + "      Smash Complete\r"
        + "      Row\r"
        + "      Bomb Blast :\r"
        + "      Blast all\r"
        + "      adjacent candy\r"
        + "      Cross Cleaner:\r"
        + "      Smash all\r"
        + "      diagonal candy\r"
        + "      Same Color\r"
        + "      Cleaner : Smash\r"
        + "      all candy of\r"
        + "      same type.\r\r"
        + "Key Controls:\r"
        + "Press Select Key or Fire Key or Num Key 5 to Smash a combination of same candies.\r"
        + "Press Navigation Keys or Num Keys 2/4/6/8 to move your hammer over candies.",
        "Candy Smash is an addictive entertaining game in which you have to smash combination of 2 or more same candies with your hammer. There are hidden powers in game. Make a combination of 4 or more same candies and a power candy will be generated.\r"
        + "      Column Cleaner:\r"
        + "      Smash Complete\r"
        + "      Column\r"
        + "      Row Cleaner:\r"
        + "      Smash Complete\r"
        + "      Row\r"
        + "      Bomb Blast :\r"
        + "      Blast all\r"
        + "      adjacent candy\r"
        + "      Cross Cleaner:\r"
        + "      Smash all\r"
        + "      diagonal candy\r"
        + "      Same Color\r"
        + "      Cleaner : Smash\r"
        + "      all candy of\r"
        + "      same type.\r\r"
        + "Game Controls:\r"
        + "Tap on candy to Smash a combination of same candies.",
        "Do You really want to exit?",};
} // end class HelpTexts
