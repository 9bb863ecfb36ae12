/*
 * Describes one day's three meals as Gson-mapped objects, each with a name and a list of image
 * strings. Only breakfast nests a second MealBean with the same name and image fields; lunch and
 * dinner have no such nested entry. The three meal types share no supertype, so shared display
 * logic has to handle each class separately.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * 一天三餐（recipes/index 的 content）
 */
public class FoodInfo {
    private BreakfastBean breakfast;
    private LunchBean lunch;
    private DinnerBean dinner;

    public BreakfastBean getBreakfast() {
        return breakfast;
    }

    public LunchBean getLunch() {
        return lunch;
    }

    public DinnerBean getDinner() {
        return dinner;
    }

    public static class BreakfastBean {
        private String name;
        private List<String> img;
        /**
         * Null when the breakfast JSON has no meal object. Each img list is likewise null, not
         * empty, when its key is missing.
         */
        private MealBean meal;

        public String getName() {
            return name;
        }

        public List<String> getImg() {
            return img;
        }

        public MealBean getMeal() {
            return meal;
        }

        public static class MealBean {
            private String name;
            private List<String> img;

            public String getName() {
                return name;
            }

            public List<String> getImg() {
                return img;
            }
        }
    }

    public static class LunchBean {
        private String name;
        private List<String> img;

        public String getName() {
            return name;
        }

        public List<String> getImg() {
            return img;
        }
    }

    public static class DinnerBean {
        private String name;
        private List<String> img;

        public String getName() {
            return name;
        }

        public List<String> getImg() {
            return img;
        }
    }
}
