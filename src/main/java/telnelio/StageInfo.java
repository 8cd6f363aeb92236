package telnelio;

/**
 * Plain holder for one barrier image's values; every field is public and can change after construction.
 */
public class StageInfo {
    public String imageName;
    public int boxOffsetX;
    public int boxOffsetY;
    public int boxHalfWidth;
    public int boxHalfDepth;
    public String category;
    public int wallType;

    public StageInfo(String imageName, int boxOffsetX, int boxOffsetY, int boxHalfWidth, int boxHalfDepth, String category, int wallType) {
        this.imageName = imageName;
        this.boxOffsetX = boxOffsetX;
        this.boxOffsetY = boxOffsetY;
        this.boxHalfWidth = boxHalfWidth;
        this.boxHalfDepth = boxHalfDepth;
        this.category = category;
        this.wallType = wallType;
    }
}
