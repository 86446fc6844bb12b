// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). The SDK's settings from the campaign list and the texts of its popups, per locale (Korean,
// else English).
package com.igaworks.adpopcorn.cores.listview;

import com.igaworks.adpopcorn.cores.AdPOPcornSDK;

import java.util.Locale;

public class APListJsonParser {

    private static APListJsonParser instance;

    /** At 7 and above a reward is matched by its quantity, below by its item key. */
    public int integrationVersion = 7;

    public String loading;
    public String error;
    public String error_default;
    public String notice;
    public String error_network_connection;
    public String participate_check;
    public String ivalid_redirect_url;
    public String error_campaign_complete_msg;
    public String server_error_has_occurred;
    public String error_already_install;
    public String no_history_about_participation;
    public String reward_obatain_success;
    public String item_obtain;
    public String get_reward_info_text;
    public String error_alert_close_btn;
    public String go_to_campaign_page;
    public String check_again;
    public String go_to_tstore;
    public String move;

    public static synchronized APListJsonParser getAPListJsonParser() {
        if (instance == null)
            instance = new APListJsonParser();
        return instance;
    }

    /** Test campaigns are those of the staging server. */
    public boolean isTest() {
        return AdPOPcornSDK.IS_DEV;
    }

    public int getIntegrationVersion() {
        return integrationVersion;
    }

    public void setMessageByLocale() {
        if (Locale.getDefault().getLanguage().equals("ko")) {
            loading = "불러오는 중입니다...";
            error = "오류";
            error_default = "일시적인 오류가 발생했습니다. 잠시 후 다시 시도해 주세요.";
            notice = "알림";
            error_network_connection = "네트워크 연결을 확인해 주세요.";
            participate_check = "참여 확인";
            ivalid_redirect_url = "참여 페이지를 열 수 없습니다.";
            error_campaign_complete_msg = "이미 종료된 캠페인입니다.";
            server_error_has_occurred = "서버 오류가 발생했습니다.";
            error_already_install = "이미 설치된 앱입니다.";
            no_history_about_participation = "참여 내역이 없습니다. 참여를 완료한 뒤 다시 확인해 주세요.";
            reward_obatain_success = "보상을 받았습니다.";
            item_obtain = "%s 획득!";
            get_reward_info_text = "보상은 잠시 후 지급됩니다.";
            error_alert_close_btn = "닫기";
            go_to_campaign_page = "참여하러 가기";
            check_again = "다시 확인";
            go_to_tstore = "T store 앱이 필요합니다. 설치 페이지로 이동할까요?";
            move = "이동";
        } else {
            loading = "Loading...";
            error = "Error";
            error_default = "Something went wrong. Please try again later.";
            notice = "Notice";
            error_network_connection = "Please check your network connection.";
            participate_check = "Participation check";
            ivalid_redirect_url = "The campaign page can't be opened.";
            error_campaign_complete_msg = "This campaign has ended.";
            server_error_has_occurred = "A server error has occurred.";
            error_already_install = "This app is already installed.";
            no_history_about_participation = "No participation found. Finish the campaign, then check again.";
            reward_obatain_success = "You got your reward.";
            item_obtain = "You got %s!";
            get_reward_info_text = "The reward arrives in a moment.";
            error_alert_close_btn = "Close";
            go_to_campaign_page = "Go to campaign";
            check_again = "Check again";
            go_to_tstore = "This needs the T store app. Go to its download page?";
            move = "Go";
        }
    }
}
