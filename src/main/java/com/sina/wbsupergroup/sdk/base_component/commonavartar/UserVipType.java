/*
 * Maps each kind of user verification badge to the drawable resource ids used to draw it. Each
 * constant overrides getIconIds. Enterprise and Organization pick a level-specific icon from
 * vipLevel through getBlueVipLevelIcon. Enum constants are single shared instances, so vipLevel
 * holds whatever value was last written into that constant, and getIconIds reads that value when
 * it is called. UserVipUtils writes this field for the blue types before their icons are
 * requested.
 */
package com.sina.wbsupergroup.sdk.base_component.commonavartar;

import com.sina.wbsupergroup.foundation.R;

public enum UserVipType {

    Yellow{
        @Override
        public int[] getIconIds() {
            // A single static icon, with no level dependence.
            return new int[]{
                    R.drawable.avatar_vip
            };
        }
    },
    Golden{
        @Override
        public int[] getIconIds() {
            // Sixteen ids: the static golden icon, the fourteen numbered frames 0 to 13, then the
            // static golden icon again. The same image therefore sits at both the first and last
            // index.
            return new int[]{
                    R.drawable.avatar_vip_golden,
                    R.drawable.avatar_vip_golden_anim_0,
                    R.drawable.avatar_vip_golden_anim_1,
                    R.drawable.avatar_vip_golden_anim_2,
                    R.drawable.avatar_vip_golden_anim_3,
                    R.drawable.avatar_vip_golden_anim_4,
                    R.drawable.avatar_vip_golden_anim_5,
                    R.drawable.avatar_vip_golden_anim_6,
                    R.drawable.avatar_vip_golden_anim_7,
                    R.drawable.avatar_vip_golden_anim_8,
                    R.drawable.avatar_vip_golden_anim_9,
                    R.drawable.avatar_vip_golden_anim_10,
                    R.drawable.avatar_vip_golden_anim_11,
                    R.drawable.avatar_vip_golden_anim_12,
                    R.drawable.avatar_vip_golden_anim_13,
                    R.drawable.avatar_vip_golden
            };
        }
    },
    Government{
        @Override
        public int[] getIconIds() {
            // Fixed icon that ignores vipLevel, as Media, School, Website and App also do.
            return new int[]{
                    R.drawable.avatar_enterprise_vip
            };
        }
    },
    Enterprise{
        @Override
        public int[] getIconIds() {
            // Reads the shared vipLevel field. For example, if getUserVipType last set
            // Enterprise.vipLevel to 4, this returns the lv4 icon.
            return new int[]{getBlueVipLevelIcon(vipLevel)};
        }
    },
    Media{
        @Override
        public int[] getIconIds() {
            return new int[]{
                    R.drawable.avatar_enterprise_vip
            };
        }
    },
    School{
        @Override
        public int[] getIconIds() {
            return new int[]{
                    R.drawable.avatar_enterprise_vip
            };
        }
    },
    Website{
        @Override
        public int[] getIconIds() {
            return new int[]{
                    R.drawable.avatar_enterprise_vip
            };
        }
    },
    App{
        @Override
        public int[] getIconIds() {
            return new int[]{
                    R.drawable.avatar_enterprise_vip
            };
        }
    },
    Organization{
        @Override
        public int[] getIconIds() {
            // Level 100 returns the plain enterprise icon directly. getBlueVipLevelIcon(100) would
            // also reach its default branch and return the same icon.
            if (vipLevel == 100) {
                return new int[]{R.drawable.avatar_enterprise_vip};
            }

            return new int[]{
                    getBlueVipLevelIcon(vipLevel)
            };
        }
    },
    Daren{
        @Override
        public int[] getIconIds() {
            return new int[]{
                    R.drawable.avatar_grassroot
            };
        }
    },
    Vgirl{
        @Override
        public int[] getIconIds() {
            return new int[]{
                    R.drawable.avatar_vgirl
            };
        }
    },
    None{
        @Override
        public int[] getIconIds() {
            // Returns a one-element array holding -1 rather than a resource id.
            // UserVipUtils.getAvatarVDrawableId returns null for None, so this array is not
            // reached through that path.
            return new int[]{
                    DEFAULT_ICON_ID
            };
        }
    };

    /**
     * Starts every constant's vipLevel at 0, which getBlueVipLevelIcon maps to the plain
     * enterprise icon.
     */
    private int DEFAULT_VIP_LEVEL = 0;
    public int vipLevel = DEFAULT_VIP_LEVEL;
    public int DEFAULT_ICON_ID =  -1;

    /**
     * Each call builds a new array, so callers may modify the result without affecting later
     * calls.
     */
    public abstract int[] getIconIds();

    /**
     * Only the levels -1 through 9 have their own icons. -1 gives the gray icon, 0 and any
     * unlisted value give the plain icon, and 1 to 9 give lv1 to lv9. For example, 12 falls to the
     * default and returns avatar_enterprise_vip.
     */
    protected int getBlueVipLevelIcon(int level){

        switch (level) {
            case -1:
                return R.drawable.avatar_enterprise_vip_gray;

            case 0:
                return R.drawable.avatar_enterprise_vip;

            case 1:
                return R.drawable.avatar_enterprise_vip_lv1;

            case 2:
                return R.drawable.avatar_enterprise_vip_lv2;

            case 3:
                return R.drawable.avatar_enterprise_vip_lv3;

            case 4:
                return R.drawable.avatar_enterprise_vip_lv4;

            case 5:
                return R.drawable.avatar_enterprise_vip_lv5;

            case 6:
                return R.drawable.avatar_enterprise_vip_lv6;

            case 7:
                return R.drawable.avatar_enterprise_vip_lv7;

            case 8:
                return R.drawable.avatar_enterprise_vip_lv8;

            case 9:
                return R.drawable.avatar_enterprise_vip_lv9;

            default:
                return R.drawable.avatar_enterprise_vip;
        }
    }

}
