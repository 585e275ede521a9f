package app.tree;

import java.util.Vector;

public class LevelOption {
    private final Score level;
    private final DocumentViewer model;

    private LevelOption(Score level, DocumentViewer model) {
        this.level = level;
        this.model = model;
    }

    public Score getLevel() {
        return level;
    }

    /**
     * 이 LevelOption을 문자열로 표현합니다. <p> Score 객체를 기반으로 사용자에게 표시 가능한 설명을 반환하며, 내부적으로는 Score#describe(DocumentViewer)를 호출합니다.
     *
     * @return 해당 Score 상태에 대한 설명 문자열
     */
    @Override
    public String toString() {
        return level.describe(model);
    }

    /**
     * DocumentViewer 모델을 기반으로 LevelOption 리스트를 생성합니다. ANY 포함 여부와 NA 포함 여부에 따라 포함되는 Score 항목이 달라집니다.
     *
     * @param model DocumentViewer 모델 객체
     * @param any   ANY 수준(Score.ANY)을 포함할지 여부
     * @param zero  Score.NA 수준 항목을 포함할지 여부
     * @return 구성된 LevelOption 리스트
     */
    public static Vector<LevelOption> createOptions(DocumentViewer model, boolean any, boolean zero) {
        Vector<LevelOption> options = new Vector<>();

        // any가 true이면 Score.ANY를 맨 앞에 추가
        if (any) {
            options.add(new LevelOption(Score.ANY, model));
        }

        options.add(new LevelOption(Score.L0, model));
        options.add(new LevelOption(Score.L1, model));
        options.add(new LevelOption(Score.L2, model));
        options.add(new LevelOption(Score.L3, model));
        options.add(new LevelOption(Score.L4, model));
        options.add(new LevelOption(Score.L5, model));

        // zero가 true이면 Score.NA 추가
        if (zero) {
            options.add(new LevelOption(Score.NA, model));
        }

        return options;
    }

    /**
     * 기본 옵션 리스트를 생성합니다. <p> ANY 및 NA를 제외하고 L0~L5의 기본 LevelOption 리스트만 포함합니다.
     *
     * @param model DocumentViewer 모델 객체
     * @return L0~L5만 포함된 LevelOption 리스트
     */
    public static Vector<LevelOption> createOptions(DocumentViewer model) {
        return createOptions(model, false, false);
    }
}
