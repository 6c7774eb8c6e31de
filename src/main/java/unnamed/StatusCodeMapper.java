/*
 * Maps a stored integer code to another integer through a fixed table: 2 to 10, 5 to 11, 29 to 12,
 * 42 to 16, 22 to 1073741824, 23 to 15, and every other code to 0. The first constructor argument
 * is ignored.
 */
package unnamed;

public final class StatusCodeMapper {
    public final int code;

    public StatusCodeMapper(int unused, int code) {
        this.code = code;
    }

    public final int getMappedCode() {
        int code = this.code;
        switch (code) {
            case 2:
                return 10;
            case 5:
                return 11;
            case 29:
                return 12;
            case 42:
                return 16;
            default:
                switch (code) {
                    case 22:
                        return 1073741824;
                    case 23:
                        return 15;
                    default:
                        return 0;
                }
        }
    }
}
