package app.tree;

public class Measurement {

    static {
        char[] chs = "".toCharArray();
        int codeKey = 100;
        for (int j = 0; j < chs.length; j++) {
            int maskKey;
            switch (j % 7) {
                case 0:
                    maskKey = 1;
                    break;
                case 1:
                    maskKey = 98;
                    break;
                case 2:
                    maskKey = 107;
                    break;
                case 3:
                    maskKey = 19;
                    break;
                case 4:
                    maskKey = 30;
                    break;
                case 5:
                    maskKey = 106;
                    break;
                default:
                    maskKey = 55;
            }
            chs[j] ^= (codeKey ^ maskKey);
        }
        negativeWarning = new String(chs).intern();
    }

    ////////////////// 배지 측정 값을 표현하는 클래스
    /// value represented as double
    public double value;
    /// text shown instead of the value when set
    public String label;
    /**
     * 표시할 텍스트를 설정하고, 기본적으로 측정 값(value)은 0.0으로 초기화합니다.
     *
     * @param s 표시할 텍스트
     * @return 체이닝을 위한 현재 Measurement 인스턴스
     */
    public Measurement setLabel(String s) {
        label = s;
        value = 0.0D;
        return this;
    }

    /**
     * 주어진 값을 설정하고, 텍스트(label)를 null로 초기화합니다. 만약 값이 음수인 경우, 경고를 로그에 기록합니다.
     *
     * @param value 설정할 측정 값
     * @return 체이닝을 위한 현재 Measurement 인스턴스
     */
    public Measurement setValue(double value) {
        if (value < 0.0D) {
            DebugLog.log(negativeWarning, value);
        }
        label = null;
        this.value = value;
        return this;
    }

    /**
     * 객체를 문자열로 변환합니다. 텍스트가 존재하면 해당 텍스트를, 없으면 값을 포맷하여 문자열로 반환합니다.
     *
     * @return 표시할 문자열 (텍스트 또는 포맷된 값)
     */
    @Override
    public String toString() {
        if (label != null) {
            return label;
        }
        return Badge.formatValue(value);
    }

    private final static String negativeWarning;
}
