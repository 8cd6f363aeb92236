/*
 * Plays each chapter from chapter select by setting the player's coordinates onto exits and NPCs
 * instead of walking. After each move it waits on game states and checks the chapter/scene pair,
 * the spawn point and the error tag. refused and done share the taskExit field: refused records
 * the task exit, the test then sets the fields that meet the task, and done stands on the same
 * spot again. Every helper after start needs the game that start assigned.
 */
package telnelio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Exits, task exits, chapter ends and the story talks, chapter by chapter from chapter select. Together the four
 * walks load every scene of every chapter (the 13 maps of sceneNames) through the game's own section load (13).
 */
public class ExitTest {

    private Game game;

    /** A fresh game playing the chapter from its first scene. */
    private void start(int chapter) throws Exception {
        game = Game.playing(chapter);
        assertAt(chapter, 0);
    }

    /** Stand-in for walking there: puts the player's feet on the point (x, y). */
    private void stand(int x, int y) throws Exception {
        Game.set(game.player(), "x", x);
        Game.set(game.player(), "y", y);
    }

    private void assertAt(int chapter, int scene) throws Exception {
        // Comparing one "chapter/scene" string shows both numbers in a failure, and an empty
        // errorTag is required at every check.
        assertEquals(chapter + "/" + scene, game.getInt("chapterIndex") + "/" + game.getInt("sceneIndex"));
        assertEquals("", game.errorTag());
    }

    /** Stands on the exit and checks the scene it loads and the spawn (x, y) of the entrance from the scene left. */
    private void exit(int exitX, int exitY, int scene, int x, int y) throws Exception {
        // The chapter is read before moving because an exit changes only the scene. The load
        // passes state 13 and then 15 before the checks.
        int chapter = game.getInt("chapterIndex");
        stand(exitX, exitY);
        game.await(13);
        game.await(15);
        assertAt(chapter, scene);
        assertSpawnedAt(x, y);
    }

    /**
     * Example: an entrance at (1504, 224) must leave the player at x 1501, y 221, compared as one
     * "x,y" string.
     */
    private void assertSpawnedAt(int x, int y) throws Exception {
        // entry() spawns the player 3 px up and left of the playerSpawns point
        assertEquals(x - 3 + "," + (y - 3), Game.getInt(game.player(), "x") + "," + Game.getInt(game.player(), "y"));
    }

    private int[] taskExit;

    /** Stands on a task exit and checks the refusal it shows; the caller then meets the task. */
    private void refused(int exitX, int exitY, String reason) throws Exception {
        // The exit is kept for done(), which stands there again once the task is met.
        taskExit = new int[] { exitX, exitY };
        stand(exitX, exitY);
        // After three frames the refusal must be in message and the state still 15, so no load has
        // started.
        game.frames(3);
        assertEquals(reason, game.get("message"));
        assertEquals(15, game.state());
    }

    /** After the task is met (by the caller), 任务完成 shows and the exit is taken once it has gone. */
    private void done(int state) throws Exception {
        stand(taskExit[0], taskExit[1]); // again, in case a blow has knocked the player off it
        game.frames(3);
        assertEquals("任务完成", game.get("message"));
        game.await(state);
    }

    /** Stand-in for walking beside the NPC of this kind, then confirm: opens the talk and reads every line. */
    private void talk(int npcType) throws Exception {
        // The first NPC with subtype 0 and the wanted npcType is used, and the player is placed 20
        // px further along y from it.
        for (Object npc : (Object[]) game.get("npcs")) {
            if (Game.getInt(npc, "subtype") == 0 && Game.getInt(npc, "npcType") == npcType) {
                stand(Game.getInt(npc, "x"), Game.getInt(npc, "y") + 20);
                int lines = ((String[]) Game.get(npc, "talkLines")).length;
                // One FIRE opens the talk (playState 1), then one FIRE per entry of talkLines
                // reads it to the end.
                game.hold(Game.FIRE, "firePressed");
                assertEquals(1, game.getInt("playState"));
                for (int line = 0; line < lines; line++) {
                    game.hold(Game.FIRE, "firePressed");
                }
                return;
            }
        }
        throw new AssertionError("no NPC " + npcType + " in scene " + game.getInt("sceneIndex"));
    }

    @Test
    public void chapterZeroGoesThroughTalksExitsAndTheLevelTask() throws Exception {
        start(0);
        talk(0); // 高俅 in scene 0: talk result 1, the next scene
        game.await(13);
        game.await(15);
        assertAt(0, 1);
        // Scene 1's exit at (448, 760) and scene 2's at (1504, 152) are crossed both ways and
        // again, checking that each entrance spawns at its own point.
        exit(448, 760, 2, 1504, 224);
        exit(1504, 152, 1, 448, 704);
        exit(448, 760, 2, 1504, 224);
        exit(224, 1264, 3, 224, 224);
        refused(1088, 1552, "等级不够");
        game.stats()[0] = 2; // stand-in for the kills of two levels
        done(13);
        game.await(15);
        assertAt(0, 4);
        assertSpawnedAt(128, 256);
        talk(0); // 高俅 in scene 4: talk result 2, the chapter's end
        game.await(12);
        assertEquals("", game.errorTag());
    }

    @Test
    public void chapterOneEndsAtTheKnightTask() throws Exception {
        start(1);
        exit(1264, 1344, 1, 96, 1120);
        exit(16, 1120, 0, 1184, 1344);
        exit(1264, 1344, 1, 96, 1120);
        // Setting assassinKills to 5 changes the refusal to the one that a higher level then
        // clears, so the kill check comes before the level check.
        refused(1264, 192, "杀死刺客0名，数量不够");
        game.set("assassinKills", 5); // stand-in for killing five knights
        game.frames(3);
        assertEquals("等级不够", game.get("message"));
        game.stats()[0] = 4; // stand-in for the kills of two levels
        done(12);
        assertEquals("", game.errorTag());
    }

    @Test
    public void chapterTwoEndsAtTheDocumentTask() throws Exception {
        start(2);
        exit(288, 1264, 1, 288, 192);
        exit(288, 96, 0, 288, 1120);
        exit(288, 1264, 1, 288, 192);
        refused(16, 992, "未获得公文");
        // stand-ins for the carrier's 公文, six knights and two levels
        game.set("hasDocument", true);
        game.set("assassinKills", 6);
        game.stats()[0] = 6;
        done(12);
        assertEquals("", game.errorTag());
    }

    @Test
    public void chapterThreeEndsInTheFinalTalk() throws Exception {
        start(3);
        exit(1184, 16, 1, 80, 1344);
        exit(64, 1408, 0, 1184, 96);
        exit(1184, 16, 1, 80, 1344);
        // Scenes 1 and 2 of chapter 3 are also crossed both ways before the task exit in scene 2.
        exit(1344, 16, 2, 48, 1184);
        exit(48, 1264, 1, 1312, 80);
        exit(1344, 16, 2, 48, 1184);
        refused(1584, 256, "没有杀死陆谦");
        game.set("luqianKilled", true); // stand-in for the fight with 陆谦 and two levels
        game.stats()[0] = 8;
        // Unlike chapters 1 and 2, meeting this task loads scene 3 (state 13) instead of ending at
        // chapter select (12).
        done(13);
        game.await(15);
        assertAt(3, 3);
        assertSpawnedAt(192, 192);
        talk(2); // 朱贵: talk result 3, the ending
        game.await(17);
        assertEquals("", game.errorTag());
    }
}
