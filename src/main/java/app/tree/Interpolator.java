package app.tree;

public class Interpolator {
    private final DocumentViewer owner;

    private int mode = -1;
    private double[] knots;
    private double[] values;
    private double[] slopes;
    private double step;
    private double limit = -1.0;

    private static final String[] messages;

    static {
        // Decodes the string table, stored as two packed sequences of length-prefixed chunks.
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0018';
        int pos = -1;
        int key = 101;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            pos = -1;
            key = 104;
            secondPart = true;
        }
        messages = decoded;
    }

    public Interpolator(DocumentViewer owner) {
        this.owner = owner;
    }

    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 3:
                int count = 11;
                this.step = 1.0D / (count - 1);
                this.knots = new double[count];
                this.values = new double[count];
                for (int i = 0; i < count; i++) {
                    this.knots[i] = i * this.step;
                    this.values[i] = anchorCurve(this.knots[i]);
                }

                this.slopes = new double[count - 1];
                for (int i = 0; i < this.slopes.length; i++) {
                    this.slopes[i] = this.values[i + 1] - this.values[i];
                }

                return;
        }

    }

    private double anchorCurve(double x) {
        double floor = -0.1D;
        return floor * (1.0D - (1.0D - floor) / (x - floor));
    }

    public double apply(double rate, double range) {
        int[] seed = DocumentViewer.getSeed();
        if (range == 0.0D) {
            return rate;
        } else if (range > 0.99D) {
            return 0.0D;
        } else if (this.mode < 0) {
            setMode(3);
        }

        int order;
        select:
        switch (this.mode) {
            case 1:
                double remaining = 1.0D - range;
                return rate * remaining * remaining;
            case 2:
                return rate * (2.0D / (1.0D + range) - 1.0D);
            case 3:
                int k = 0;
                while (k < this.knots.length - 1) {
                    double knot = this.knots[k + 1];
                    order = range < knot ? -1 : range == knot ? 0 : 1;
                    if (seed == null) {
                        break select;
                    }
                    if (order < 0) {
                        double gain = this.values[k] + this.slopes[k] * (range - this.knots[k]) / this.step;
                        if (gain > 1.0D) {
                            Logger2.log(messages[1], new Object[] {Double.valueOf(gain)});
                        }
                        return rate * gain;
                    }
                    k++;
                    if (seed == null) {
                        break;
                    }
                }
                Logger2.log(messages[3], new Object[] {Double.valueOf(range)});
                order = this.limit < 0.0D ? -1 : this.limit == 0.0D ? 0 : 1;
                break;
            default:
                order = this.limit < 0.0D ? -1 : this.limit == 0.0D ? 0 : 1;
                break;
        }

        // The limit is fetched lazily, falling back to the scale table when the session fails.
        if (order < 0) {
            try {
                this.limit = this.owner.getSession().getScaleValue(0);
            } catch (Exception ex) {
                this.limit = ScaleTable.valueAt(0);
            }
        }
        if (rate <= this.limit) {
            return rate;
        }

        return this.limit * Math.pow(rate / this.limit, 1.0D - range);
    }

    public double applyGain(double rate, double range) {
        return rate * gainAt(range);
    }

    public double applyInverseGain(double rate, double range) {
        return rate / gainAt(range);
    }

    private double gainAt(double range) {
        int[] seed = DocumentViewer.getSeed();
        if (range == 0.0D) {
            return 1.0D;
        } else if (range > 0.99D) {
            return 0.0D;
        } else if (this.mode < 0) {
            setMode(3);
        }

        switch (this.mode) {
            case 1:
                double remaining = 1.0D - range;
                return remaining * remaining;
            case 2:
                return 2.0D / (1.0D + range) - 1.0D;
            case 3:
                int k = 0;
                while (k < this.knots.length - 1) {
                    if (seed == null) {
                        return range - this.knots[k + 1];
                    }
                    if (range < this.knots[k + 1]) {
                        double gain = this.values[k] + this.slopes[k] * (range - this.knots[k]) / this.step;
                        if (gain > 1.0D) {
                            Logger2.log(messages[0], new Object[] {Double.valueOf(gain)});
                        }
                        return gain;
                    }
                    k++;
                    if (seed == null) {
                        break;
                    }
                }
                Logger2.log(messages[2], new Object[] {Double.valueOf(range)});
                return 1.0D - range;
            default:
                return 1.0D - range;
        }

    }
}
