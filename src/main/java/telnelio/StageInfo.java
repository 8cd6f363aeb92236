package telnelio;

/**
 * Plain holder for one stage's values; every field is public and can change after construction.
 */
public class StageInfo {
    public String title;
    public int reward;
    public int smsNeeded;
    public int price;
    public int stars;
    public String code;
    public int level;

    public StageInfo(String title, int reward, int smsNeeded, int price, int stars, String code, int level) {
        this.title = title;
        this.reward = reward;
        this.smsNeeded = smsNeeded;
        this.price = price;
        this.stars = stars;
        this.code = code;
        this.level = level;
    }
}
