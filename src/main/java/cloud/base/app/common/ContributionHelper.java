/*
 * Matches picked local paths against the list of files already uploaded for a contribution, and
 * parses and shows the server's error JSON.
 */
package cloud.base.app.common;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.entities.ContributionCommon;
import com.drabetro.cloud.entities.FileEntity;

import java.util.List;

/**
 * 投稿上传和提交的辅助方法
 */
public class ContributionHelper {

    /**
     * @param isCover 封面可以不选：没有封面时视为无需上传
     */
    public static boolean isUploaded(List<FileEntity> files, String path, boolean isCover) {
        // A cover with a null, empty or whitespace-only path counts as uploaded without searching.
        // For a non-cover the same path is searched like any other and is normally not found.
        return (isCover && StringUtils.isEmpty(path)) || containsPath(files, path);
    }

    public static boolean containsPath(List<FileEntity> files, String path) {
        return findByPath(files, path) != null;
    }

    /**
     * @return 本地路径为 path 的已上传文件，没有时为 null
     */
    public static FileEntity findByPath(List<FileEntity> files, String path) {
        // Linear scan that returns the first entry whose path is exactly equal. `files` must be
        // non-null.
        for (FileEntity file : files) {
            if (file.getPath().equals(path)) {
                return file;
            }
        }
        return null;
    }

    /**
     * 服务器拒绝时返回的错误信息（JSON）
     */
    public static ContributionCommon parseErrorInfo(String info) {
        // SupportNonPublicField lets fastjson fill private fields of ContributionCommon directly.
        return JSON.parseObject(info, ContributionCommon.class, Feature.SupportNonPublicField);
    }

    public static void showErrorInfo(Activity activity, ContributionCommon errorInfo) {
        ToastUtils.show(activity, errorInfo.getError());
    }
}
